package com.gz.inital.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.widget.BannerPager;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends AppTestSupport {
    @Test
    public void firstLaunchShowsGuideThenMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        BannerPager pager = guide.findViewById(R.id.activity_guide_vp);
        LinearLayout dots = guide.findViewById(R.id.ll_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        login("13811112222");
        assertTrue(com.gz.inital.ProjectApplication.getCurrentUser() != null);
    }
}
