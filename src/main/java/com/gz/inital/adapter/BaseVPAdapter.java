/*
 * Base PagerAdapter for pages backed by a list. It counts pages from the list, treats the object
 * returned for a page as that page's view, and removes that view when the pager destroys the page.
 * It also holds an item-click listener and a context for subclasses. It builds image-loader
 * options with one drawable for failed and empty URIs.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BaseVPAdapter<T> extends PagerAdapter {
    protected ArrayList<T> items;
    protected OnItemClickListener itemClickListener;
    protected Context context;

    public List getItems() {
        return items;
    }

    protected BaseVPAdapter(ArrayList<T> items) {
        // This constructor leaves context null, so subclasses that build views need the
        // two-argument one.
        this.items = items;
    }

    protected BaseVPAdapter(ArrayList<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds only while instantiateItem returns the added view itself, as BannerAdapter does.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is cast to View, matching what isViewFromObject expects.
        container.removeView((View) object);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected DisplayImageOptions.Builder createOptionsBuilder(int src) {
        // Unlike BaseListAdapter's version, src is always applied and no scale type is set. The
        // builder is returned unbuilt for callers to extend.
        DisplayImageOptions.Builder option = new DisplayImageOptions.Builder();
        option.showImageOnFail(src);
        option.showImageForEmptyUri(src);
        //缓存到sd卡中
        option.cacheOnDisc(true);
        //如果想图片以高质量显示则采用RGB_8888的图片显示格式(适合Banner)
        option.bitmapConfig(Bitmap.Config.RGB_565);
        return option;
    }
}
