/*
 * Supplies the two tabs of a video pager. Position 0 creates a PartyVideoFragment and any other
 * position a TeachVideoFragment, each through the cache in CacheFragmentStatePagerAdapter. Tabs
 * are labelled by icon through IconPagerAdapter, so titles are empty and the page count is the
 * length of the icon array.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.gz.inital.R;
import com.gz.inital.ui.template.BaseListFragment;
import com.gz.inital.ui.video.PartyVideoFragment;
import com.gz.inital.ui.video.TeachVideoFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class VideoPagerAdapter extends CacheFragmentStatePagerAdapter implements IconPagerAdapter {
    /**
     * Order matches createFragment: index 0 is the party tab and index 1 the teach tab. Adding a
     * page means adding an icon here and a branch there.
     */
    private static final int[] TITLE_ICON_IDS = {
            R.drawable.frg_video_party_title,
            R.drawable.frg_video_teach_title
    };

    private Context context;

    public VideoPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        this.context = c;
    }

    @Override
    protected Fragment createFragment(int position) {
        BaseListFragment frg;
        if (position == 0) {
            // Logs each creation, which shows when the cache asks for a new fragment.
            Log.v("PartyVideoFragment", "PartyVideoFragment create");
            frg = new PartyVideoFragment();
        } else {
            Log.v("TeachVideoFragment", "TeachVideoFragment create");
            frg = new TeachVideoFragment();
        }
        return frg;
    }

    @Override
    public int getCount() {
        return TITLE_ICON_IDS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Empty because the tab indicator uses getIconResId instead.
        return "";
    }

    @Override
    public int getIconResId(int position) {
        return TITLE_ICON_IDS[position];
    }
}
