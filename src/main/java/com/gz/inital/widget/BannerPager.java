/*
 * A ViewPager that pages by itself. startScroll posts scrollTask on a Handler, which moves one
 * page on and reposts itself every SCROLL_INTERVAL ms. This stops when stopScroll removes it or
 * when the adapter has fewer than two pages. The listener added in the constructor calls
 * selectOval on every page change, so the dots from setOvalLayout follow the page whether the
 * timer or a swipe moved it.
 */
package com.gz.inital.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gz.inital.R;

/**
 * A ViewPager that moves to the next page every few seconds once startScroll is called, and keeps
 * a row of dots in step with the page shown.
 */
public class BannerPager extends ViewPager {

    private static final long SCROLL_INTERVAL = 3000;

    /**
     * Bound to the looper of the thread that constructs the view; scrollTask runs on that thread.
     */
    private final Handler handler = new Handler();
    private LinearLayout ovalLayout;
    private int ovalCount;
    private boolean canScroll = true;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Returning without reposting ends the loop; only another startScroll resumes it.
            if (adapter == null || adapter.getCount() < 2) {
                return;
            }
            if (canScroll) {
                // Wraps to the first page: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposted even while canScroll is false, so the timer keeps ticking during a pause.
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectOval(position);
            }
        });
    }

    /**
     * Fills the dots layout with one dot for each of count items and selects the dot of item
     * selected. Page positions past the count map to dots by position modulo count.
     */
    public void setOvalLayout(Context context, LinearLayout ovalLayout, int count, int selected) {
        this.ovalLayout = ovalLayout;
        this.ovalCount = count;
        ovalLayout.removeAllViews();
        int radius = (int) context.getResources().getDimension(R.dimen.act_guide_radius);
        int margin = (int) context.getResources().getDimension(R.dimen.act_guide_margin);
        for (int i = 0; i < count; i++) {
            ImageView oval = new ImageView(context);
            oval.setImageResource(R.drawable.act_guide_selector);
            // Each dot is a square twice act_guide_radius wide, with act_guide_margin on both
            // sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(radius * 2, radius * 2);
            params.leftMargin = margin;
            params.rightMargin = margin;
            oval.setLayoutParams(params);
            ovalLayout.addView(oval);
        }
        selectOval(selected);
    }

    private void selectOval(int position) {
        // Before any dots exist, or with a count of 0, there is nothing to select, and the modulo
        // below would divide by zero.
        if (ovalLayout == null || ovalCount == 0) {
            return;
        }
        for (int i = 0; i < ovalCount; i++) {
            // Exactly one dot ends up selected; with 3 dots, page 7 selects dot 7 % 3 = 1.
            ovalLayout.getChildAt(i).setSelected(i == position % ovalCount);
        }
    }

    /**
     * Starts the timed scrolling, or restarts its interval when it already runs. It ends by itself
     * while the pager has fewer than two pages.
     */
    public void startScroll(Context context) {
        // Removing first keeps at most one post pending, so repeated calls do not make the paging
        // faster.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    public void stopScroll() {
        handler.removeCallbacks(scrollTask);
    }

    /**
     * While false the timer keeps running but the page stays where it is.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
