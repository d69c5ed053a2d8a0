/*
 * Callback the adapters use to report a click on a view along with the row or banner index it
 * belongs to.
 */
package com.gz.inital.adapter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick2(View v, int position);
}
