/*
 * Caches child view lookups on a row view. The row's tag holds a SparseArray from view id to
 * child, filled on first lookup, so repeated binds of a recycled row skip findViewById.
 */
package com.gz.inital.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int resId) {
        // Assumes the tag is either unset or this cache, because any other tag object fails the
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            parent.setTag(viewHolder);
        }

        View childView = viewHolder.get(resId);
        if (childView == null) {
            // An id not found stores null, so it is searched again on the next call.
            childView = parent.findViewById(resId);
            viewHolder.put(resId, childView);
        }

        return (T) childView;
    }
}
