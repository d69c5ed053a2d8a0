/*
 * Feeds a ViewPager with banner images that appear to loop. With two or more banners it reports a
 * large fixed page count and maps each page position back onto the banner list by remainder. Each
 * page is a fresh ImageView that shows the default party drawable first and then loads the
 * banner's image through the shared image loader. A click reports the banner index, not the page
 * position, to the listener inherited from BaseVPAdapter.
 */
package com.gz.inital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gz.inital.R;
import com.gz.inital.model.beans.Banner;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseVPAdapter {
    /**
     * Uses BaseVPAdapter's builder, so default_party shows for failed and empty URIs.
     */
    private DisplayImageOptions imageOptions = createOptionsBuilder(R.drawable.default_party).build();

    public BannerAdapter(ArrayList items, Context context) {
        super(items, context);
    }

    @Override
    public int getCount() {
        // No banners gives 0 pages and exactly one gives 1 page, so a single banner cannot be
        // swiped. Two or more give 10000 pages, which instantiateItem folds back onto the list.
        return items == null || items.size() == 0 ? 0 : items.size() != 1 ? 10000 : 1;
    }

    /**
     * The number of banners, not the looping page count.
     */
    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List data) {
        // A null list is ignored and the current banners stay. Otherwise the list held since
        // construction is refilled in place.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView img = new ImageView(context);
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the banner index. For example, page 7 with 3 banners reports 7 % 3 = 1,
                // the second banner.
                if (itemClickListener != null)
                    itemClickListener.onItemClick2(img, position % items.size());
            }
        });
        // The placeholder stays visible until the asynchronous load replaces it.
        img.setImageResource(R.drawable.default_party);
        Banner banner = (Banner) items.get(position % items.size());
        ImageLoaderHelper.getImageLoader().displayImage(banner.getImage(), img, imageOptions);
        container.addView(img);
        return img;
    }
}
