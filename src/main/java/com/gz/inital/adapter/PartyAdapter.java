/*
 * Binds Party items into rows with a title-bar image and a participant count. The count is shown
 * only when the party has no detail URI.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.http.ImageLoaderHelper;

import java.util.ArrayList;

public class PartyAdapter extends BaseListAdapter {
    public PartyAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.frg_party_lv_item);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_party_logo);
        TextView tvCount = ViewHolder.findView(view, R.id.tv_count);
        Party data = (Party) getItem(position);
        // Builds a new options object on every bind, with default_party as the placeholder and
        // memory caching enabled.
        ImageLoaderHelper.getImageLoader().displayImage(data.getTitleBarImage(), ivLogo,
                createOptionsBuilder(R.drawable.default_party).cacheInMemory(true).build());
        // A null or empty detail URI shows the count, and any non-empty URI hides it.
        tvCount.setVisibility(TextUtils.isEmpty(data.getDetailUri()) ? View.VISIBLE : View.GONE);
        tvCount.setText("参加人数  " + data.getParticipantCount());
        return view;
    }
}
