/*
 * Checks VideoPagerAdapter. It always has two pages, with PartyVideoFragment at 0 and
 * TeachVideoFragment at 1, and getCachedFragment returns a page only after one was made. The
 * second test makes page 1 between startUpdate and finishUpdate so the fragment transaction
 * commits. It then feeds saveState into a new adapter on the same FragmentManager and expects that
 * same fragment at 1 and nothing at 0.
 */
package com.gz.inital.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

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
        // Nothing is cached before getItem runs; getItem(1) fills the cache, as the last assert
        // shows.
        assertNull(adapter.getCachedFragment(1));
        assertTrue(adapter.getItem(0) instanceof PartyVideoFragment);
        assertTrue(adapter.getItem(1) instanceof TeachVideoFragment);
        assertTrue(adapter.getCachedFragment(1) instanceof TeachVideoFragment);
    }

    @Test
    public void savedStateKeepsEachCachedPageAtItsPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // instantiateItem places the fragment into this container by id, so the container needs a
        // real id and must sit in the activity's view tree.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        VideoPagerAdapter adapter = new VideoPagerAdapter(activity.getSupportFragmentManager(), activity);
        adapter.startUpdate(container);
        Object teach = adapter.instantiateItem(container, 1);
        adapter.finishUpdate(container);

        VideoPagerAdapter restored = new VideoPagerAdapter(activity.getSupportFragmentManager(), activity);
        restored.restoreState(adapter.saveState(), activity.getClassLoader());
        assertSame(teach, restored.getCachedFragment(1));
        assertNull(restored.getCachedFragment(0));
    }
}
