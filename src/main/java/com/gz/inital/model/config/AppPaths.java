/*
 * Holds one static directory path; imageCachePath stays null until init runs in
 * ProjectApplication.onCreate.
 */
package com.gz.inital.model.config;

import android.content.Context;

import java.io.File;

/**
 * 应用使用的本地目录, ProjectApplication 启动时初始化
 */
public class AppPaths {

    /**
     * 图片磁盘缓存目录, 位于应用的 cache 目录下
     */
    public static String imageCachePath;

    public static void init(Context context) {
        // The directory is only named here, not created.
        imageCachePath = new File(context.getCacheDir(), "images").getAbsolutePath();
    }
}
