/*
 * Binds Goods items into rows showing the name, a count with the suffix 张, a status label and the
 * activity icon with rounded corners. The status label is selected for Expired and Used and
 * unselected for Unuse, so the layout can style the two groups apart.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.Goods;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class GoodsAdapter extends BaseListAdapter {
    /**
     * -1 means no placeholder drawable. The corner radius is 27 dp converted to pixels.
     */
    private DisplayImageOptions imageOptions = createOptionsBuilder(-1).displayer(new RoundedBitmapDisplayer(ScreenUtil
            .dpToPx(27.f))).build();

    public GoodsAdapter(ArrayList data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflateItemView(convertView, R.layout.act_my_goods_lv_item);
        ImageView ivLogo = ViewHolder.findView(view, R.id.iv_person_logo);
        TextView tvInfo = ViewHolder.findView(view, R.id.tv_info);
        TextView tvCount = ViewHolder.findView(view, R.id.tv_count);
        TextView tvState = ViewHolder.findView(view, R.id.tv_state);
        Goods goods = (Goods) getItem(position);
        tvInfo.setText(goods.getName());
        // With no status the state view is left as it was, so it keeps what a recycled row last
        // showed.
        if (goods.getItemStatus() != null) {
            switch (goods.getItemStatus()) {
                // Expired and Used fall through to the same branch.
                case Expired:
                case Used:
                    tvState.setSelected(true);
                    break;
                case Unuse:
                    tvState.setSelected(false);
                    break;
            }
            // Shows the status constant's own name field rather than Enum.name().
            tvState.setText(goods.getItemStatus().name);
        }
        // For example, a count of 3 is shown as "3张".
        tvCount.setText(goods.getItemCount() + "张");
        ImageLoaderHelper.getImageLoader().displayImage(goods.getActivityIcon(), ivLogo, imageOptions);
        ViewHolder.findView(view, R.id.view_divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return view;
    }
}
