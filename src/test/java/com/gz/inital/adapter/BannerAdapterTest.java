/*
 * Checks BannerAdapter's paging. Zero or one banner gives that many pages. Several banners give
 * 10000 pages, whose positions map back to a banner by position modulo the real count.
 */
package com.gz.inital.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.Banner;
import com.gz.inital.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BannerAdapterTest {

    /**
     * Builds a JSON array of count banners named b0, b1, and so on, with empty images. Count 2
     * gives [{"name":"b0","image":""},{"name":"b1","image":""}]. The list is then loaded through
     * setItems rather than the constructor.
     */
    private static BannerAdapter adapter(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"b").append(i).append("\",\"image\":\"\"}");
        }
        ArrayList<Banner> banners = JsonUtil.fromJson(json + "]", new TypeToken<ArrayList<Banner>>() {
        }.getType());
        BannerAdapter adapter = new BannerAdapter(new ArrayList<Banner>(), RuntimeEnvironment.getApplication());
        adapter.setItems(banners);
        return adapter;
    }

    @Test
    public void pagesLoopOverTheBanners() {
        assertEquals(0, adapter(0).getCount());
        assertEquals(1, adapter(1).getCount());
        BannerAdapter three = adapter(3);
        assertEquals(10000, three.getCount());
        assertEquals(3, three.getRealCount());

        final int[] clicked = {-1};
        three.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick2(View v, int position) {
                clicked[0] = position;
            }
        });
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ((View) three.instantiateItem(container, 7)).performClick();
        // Page 7 of three banners reaches the listener as 7 % 3 = 1.
        assertEquals(1, clicked[0]);
        ((View) three.instantiateItem(container, 9999)).performClick();
        // The last page, 9999, wraps to 9999 % 3 = 0.
        assertEquals(0, clicked[0]);
        // Each instantiateItem added its page view to the container, hence two children.
        assertEquals(2, container.getChildCount());
    }
}
