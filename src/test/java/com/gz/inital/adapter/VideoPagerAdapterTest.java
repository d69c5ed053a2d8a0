package com.gz.inital.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.gz.inital.AppTestSupport;
import com.gz.inital.ui.video.PartyVideoFragment;
import com.gz.inital.ui.video.TeachVideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoPagerAdapterTest extends AppTestSupport {

    @Test
    public void twoPagesPartyThenTeachCachedOnceMade() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoPagerAdapter adapter = new VideoPagerAdapter(activity.getSupportFragmentManager(), activity);
        assertEquals(2, adapter.getCount());
        assertNull(adapter.getCachedFragment(1));
        assertTrue(adapter.getItem(0) instanceof PartyVideoFragment);
        assertTrue(adapter.getItem(1) instanceof TeachVideoFragment);
        assertTrue(adapter.getCachedFragment(1) instanceof TeachVideoFragment);
    }
}
