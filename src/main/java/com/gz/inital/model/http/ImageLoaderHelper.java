/*
 * Sets up the global image loader once at startup and gives access to it. getImageLoader and
 * clearDiskCache both go through the same library singleton, so they depend on init having run
 * first.
 */
package com.gz.inital.model.http;

import android.content.Context;

import com.gz.inital.model.config.AppPaths;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 全局的图片加载器, 磁盘缓存放在 AppPaths.imageCachePath
 */
public class ImageLoaderHelper {

    /**
     * AppPaths.init must run first, because the disk cache goes into its folder.
     */
    public static void init(Context context) {
        // Only the disk cache is configured; everything else keeps the library defaults. An
        // unlimited disk cache never evicts files, so it grows until clearDiskCache is called.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(AppPaths.imageCachePath)))
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }
}
