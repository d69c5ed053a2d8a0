/*
 * Pages through a fixed list of prebuilt views. The view for a position is added when the pager
 * asks for it and removed when that page is destroyed, and the view itself serves as the page key.
 */
package com.gz.inital.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CommonViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public CommonViewPagerAdapter(List<View> views){
        // The list is kept by reference, and the page count follows its current size.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
