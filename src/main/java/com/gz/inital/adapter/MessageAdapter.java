/*
 * Binds PushMessage items into rows with a title, content, a relative time and a logo, and hides
 * the divider under the last row. It inflates the row directly rather than through
 * inflateItemView, with the same rule of reusing convertView when given.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.PushMessage;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.util.DateUtils;
import com.gz.inital.util.StringParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MessageAdapter extends BaseListAdapter {
    /**
     * default_message_logo is used for failed and empty URIs.
     */
    private DisplayImageOptions imageOptions = createOptionsBuilder(R.drawable.default_message_logo).build();

    public MessageAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.act_my_message_lv_item, null);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_logo);
        TextView tvTitle = ViewHolder.findView(view, R.id.tv_title);
        TextView tvTime = ViewHolder.findView(view, R.id.tv_time);
        TextView tvInfo = ViewHolder.findView(view, R.id.tv_info);
        PushMessage data = (PushMessage) getItem(position);
        tvTitle.setText(data.getTitle());
        tvInfo.setText(data.getContent());
        // The message time string is parsed to a long and subtracted from the current time in
        // milliseconds. For a message 60000 ms old, timeAgoWithUnit receives 60000 and 1000.
        long time = StringParser.parseLong(data.getTime());
        tvTime.setText(DateUtils.timeAgoWithUnit((System.currentTimeMillis() - time), 1000));
        ImageLoaderHelper.getImageLoader().displayImage("", ivLogo, imageOptions);
        // The divider is hidden only under the last row.
        ViewHolder.findView(view, R.id.view_divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
