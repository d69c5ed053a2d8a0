/*
 * Checks the guide pager. On first launch it shows three pages with one indicator dot each, and
 * the selected dot follows the page. Its begin button opens MainActivity and closes the guide, and
 * later launches go straight to MainActivity. Opened from settings with the "data" extra set, the
 * begin button only closes the guide.
 */
package com.gz.inital.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.person.SettingActivity;
import com.gz.inital.util.PreferenceUtil;
import com.gz.inital.widget.BannerPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideActivityTest extends AppTestSupport {

    /** The "begin" button of the page on screen. */
    private static View beginButton(BannerPager pager) {
        // Scans the pager's child pages in order and returns the first tv_begin that is visible,
        // or null when none is.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View begin = pager.getChildAt(i).findViewById(R.id.tv_begin);
            if (begin.getVisibility() == View.VISIBLE) return begin;
        }
        return null;
    }

    @Test
    public void firstLaunchShowsGuideThenLaterLaunchGoesToMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        BannerPager pager = guide.findViewById(R.id.activity_guide_vp);
        LinearLayout dots = guide.findViewById(R.id.ll_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        for (int page = 1; page < 3; page++) {
            pager.setCurrentItem(page);
            // Exactly one dot is selected: the one whose index equals the current page.
            for (int i = 0; i < 3; i++) assertEquals(i == page, dots.getChildAt(i).isSelected());
        }
        beginButton(pager).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch no longer shows the guide; it forwards to MainActivity and finishes at
        // once.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void guideFromSettingsOnlyCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.tv_guide);
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("data", false));
        // Clearing "isFirst" shows that the guide stays open because of the "data" extra, not
        // because it counts as a first launch.
        PreferenceUtil.putBoolean(settings, "isFirst", false);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertFalse(guide.isFinishing());
        BannerPager pager = guide.findViewById(R.id.activity_guide_vp);
        pager.setCurrentItem(2);
        beginButton(pager).performClick();
        assertTrue(guide.isFinishing());
        // Nothing is started: closing the guide simply returns to settings.
        assertNull(nextStarted());
    }
}
