/*
 * Binds MyParty items into rows showing the name, status text and activity icon, with expired
 * parties marked through the selected state of the name. The icon loads with rounded corners and
 * memory caching. For an expired party, a load listener replaces the shown image with BitmapUtils'
 * rounded version once loading completes, and the other listener callbacks do nothing.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.MyParty;
import com.gz.inital.model.beans.PartyStatus;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.util.BitmapUtils;
import com.gz.inital.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MyPartyAdapter extends BaseListAdapter {
    /**
     * No placeholder drawable. Corners are rounded with a radius of 27 dp in pixels and a 1-pixel
     * margin, and bitmaps are kept in memory.
     */
    private DisplayImageOptions imageOptions = createOptionsBuilder(-1).cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(ScreenUtil.dpToPx(27.f), 1)).build();


    public MyPartyAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.act_my_party_lv_item);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_person_logo);
        TextView tvInfo = ViewHolder.findView(view, R.id.tv_info);
        TextView tvState = ViewHolder.findView(view, R.id.tv_state);
        // Final so the load listener can read this row's party when the image arrives.
        final MyParty party = (MyParty) getItem(position);
        ImageLoaderHelper.getImageLoader().displayImage(party.getActivityIcon(), ivLogo, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Checks the party captured at bind time. The view the loader reports is
                // type-checked before the cast.
                if (party.getUserActivityStatus() == PartyStatus.Expired && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(BitmapUtils.toDrawable(BitmapUtils.toRounded(bitmap)));
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        tvInfo.setText(party.getName());
        // Selected only for Expired, and cleared otherwise so recycled rows are reset.
        tvInfo.setSelected(party.getUserActivityStatus() == PartyStatus.Expired);
        tvState.setText(party.getUserActivityStatus().status);
        // The state text is selected whatever the status.
        tvState.setSelected(true);
        ViewHolder.findView(view, R.id.view_divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
