/*
 * Adds to FragmentStatePagerAdapter a map from pager position to the fragment created for it, so
 * callers can reach a live page through getCachedFragment. getItem creates pages through the
 * subclass's createFragment and records each one, and destroyItem drops the entry. saveState and
 * restoreState carry the map across a state save by storing each fragment through the
 * FragmentManager under an index-based key, together with its position. The map holds only pages
 * currently created, not every position.
 */
package com.gz.inital.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract  class CacheFragmentStatePagerAdapter  extends FragmentStatePagerAdapter {
    private static final String KEY_SUPER_STATE = "superState";
    private static final String KEY_PAGES = "pages";
    private static final String KEY_PAGE_PREFIX = "page:";
    private static final String KEY_POSITION_PREFIX = "position:";

    private SparseArray<Fragment> fragments=new SparseArray<Fragment>();
    private FragmentManager fragmentManager;

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Parcelable saveState() {
        Parcelable superState = super.saveState();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, superState);

        // The count is written even when zero, so restoreState knows how many page entries to
        // read.
        bundle.putInt(KEY_PAGES, fragments.size());

        if(fragments.size() > 0) {
            // For example, with pages cached at positions 2 and 5, index 0 stores position:0 = 2
            // and page:0, and index 1 stores position:1 = 5 and page:1.
            for(int i = 0; i < fragments.size(); i++) {
                // The i-th cached page and its pager position, which need not be i.
                bundle.putInt(KEY_POSITION_PREFIX + i, fragments.keyAt(i));
                fragmentManager.putFragment(bundle, pageKey(i), fragments.valueAt(i));
            }
        }

        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Expects the Bundle built by saveState. The cache is refilled before the superclass state
        // is unpacked from its nested entry.
        Bundle bundle = (Bundle) state;

        int pagesCount = bundle.getInt(KEY_PAGES);
        if(pagesCount > 0) {
            for(int i = 0; i < pagesCount; i++) {
                Fragment fragment = fragmentManager.getFragment(bundle, pageKey(i));
                fragments.put(bundle.getInt(KEY_POSITION_PREFIX + i), fragment);
            }
        }

        super.restoreState(bundle.getParcelable(KEY_SUPER_STATE), loader);
    }

    /*
     * Creates the page through createFragment and keeps it in the cache.
     */
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created on each call, and any entry already at this position is
        // overwritten.
        Fragment fragment = createFragment(position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the position before the superclass removes the fragment, so getCachedFragment
        // returns null for pages no longer created.
        if(fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }

        super.destroyItem(container, position, object);
    }

    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Save and restore both build keys here, so any change to the scheme applies to both sides.
     */
    protected String pageKey(int index) {
        return KEY_PAGE_PREFIX + index;
    }

    protected abstract Fragment createFragment(int position);
}
