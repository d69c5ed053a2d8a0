/*
 * Binds ResignInfo items into rows with the activity icon, name, date and one of two fixed labels
 * chosen by isSupported. Clicks on the row's resign text go to the shared item listener with the
 * row position.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.ResignInfo;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.util.DateUtils;
import com.gz.inital.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ResignAdapter extends BaseListAdapter {
    /**
     * No placeholder drawable. Corners are rounded with a radius of 27 dp in pixels and a 1-pixel
     * margin.
     */
    private DisplayImageOptions imageOptions = createOptionsBuilder(-1).displayer(new RoundedBitmapDisplayer(ScreenUtil
            .dpToPx(27.f), 1)).build();

    public ResignAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.act_resign_lv_item);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_person_logo);
        TextView tvTitle = ViewHolder.findView(view, R.id.tv_title);
        TextView tvDate = ViewHolder.findView(view, R.id.tv_date);
        TextView tvState = ViewHolder.findView(view, R.id.tv_state);
        TextView tvResign = ViewHolder.findView(view, R.id.tv_resign);
        ResignInfo data = (ResignInfo) getItem(position);
        ImageLoaderHelper.getImageLoader().displayImage(data.getActivityIcon(), ivLogo, imageOptions);
        tvTitle.setText(data.getName());
        // The activity date is formatted by DateUtils.formatTimestampWithUnit with pattern
        // yyyy-MM-dd and unit argument 1, then prefixed with a label.
        tvDate.setText("时间:" + DateUtils.formatTimestampWithUnit(data.getActivityDate(), "yyyy-MM-dd", 1));
        tvState.setText(data.isSupported() ? "已关注" : "未关注");
        // Only tv_resign reports clicks here. The row itself gets no listener, and the click
        // carries the row position.
        bindClickListener(tvResign, position);
        // The divider is hidden only under the last row.
        ViewHolder.findView(view, R.id.view_divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
