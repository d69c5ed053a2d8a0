/*
 * Checks the party list tab of MainActivity. The list is a header row plus pages of parties loaded
 * by scrolling, above an auto-advancing banner with one dot per real banner. Taps open either a
 * web page or the detail screen. list and banner are set by startMain and read by both tests. When
 * the detail closes, its currentParty replaces the tapped row.
 */
package com.gz.inital.ui.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.adapter.BannerAdapter;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.ui.MainActivity;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.widget.BannerPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class PartyFragmentTest extends AppTestSupport {

    private ListView list;
    private BannerPager banner;

    /** Starts the main screen, whose first tab is the party list, and waits for the first page and the banners. */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the started-activity queue so later nextStarted calls see only intents caused by
        // the test's own taps.
        while (nextStarted() != null) {
        }
        list = main.findViewById(R.id.lv_common);
        banner = main.findViewById(R.id.banner);
        // The tab is ready when the list holds the header plus a first page of 3 parties and the
        // banner adapter has items.
        waitFor(() -> list.getCount() == 1 + 3 && banner.getAdapter().getCount() > 0);
        return main;
    }

    @Test
    public void partyListPagesAndBanners() {
        startMain();
        LinearLayout dots = ((android.view.View) banner.getParent()).findViewById(R.id.ll_indicator);
        // The dots follow getRealCount, the number of distinct banners, not the adapter's count.
        assertEquals(2, ((BannerAdapter) banner.getAdapter()).getRealCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        scrollToEnd(list);
        // The second page brings the list to the header plus 5, with party a5 in row 5.
        waitFor(() -> list.getCount() == 1 + 5);
        assertEquals("a5", ((Party) list.getItemAtPosition(5)).getActivityId());
        scrollToEnd(list);
        waitFor(() -> "没有更多".equals(lastToast()));
        // With no page left the toast shows and the count stays at 6.
        assertEquals(1 + 5, list.getCount());

        // After 3 s of looper time the banner has moved to item 1, and the second dot is selected.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, banner.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());

        // Tapping the banner opens the web party page, whose share icon passes a ShareContent with
        // the party title to MyShareActivity.
        banner.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(WebPartyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.app.example/web/activity/a4/detail", web.getStringExtra("url"));
        WebPartyActivity page = Robolectric.buildActivity(WebPartyActivity.class, web).setup().get();
        click(page, R.id.iv_right);
        Intent share = nextStarted();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("亲子嘉年华", ((ShareContent) share.getParcelableExtra("share")).getmTitle());
    }

    @Test
    public void partyTapOpensWebPageOrDetail() {
        MainActivity main = startMain();
        // Position 0 is the header, and tapping it starts nothing.
        list.performItemClick(null, 0, 0);
        assertNull(nextStarted());
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 1 + 5);
        // Row 4 is party a4, which opens as a web page that loads the url it was given. Row 1
        // opens PartyInfoActivity with its id instead.
        list.performItemClick(null, 4, 0);
        Intent web = nextStarted();
        assertEquals(WebPartyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.app.example/web/activity/a4/detail", web.getStringExtra("url"));
        WebPartyActivity page = Robolectric.buildActivity(WebPartyActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());

        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted();
        assertEquals(PartyInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", detail.getStringExtra("id"));
        // the detail's party, as it was when the detail closed, takes its place in the list
        PartyInfoActivity info = Robolectric.buildActivity(PartyInfoActivity.class, detail).setup().get();
        // currentParty is static; the wait ends once the detail has loaded its party.
        waitFor(() -> PartyInfoActivity.currentParty != null);
        Party shown = PartyInfoActivity.currentParty;
        info.finish();
        shadowOf(main).receiveResult(detail, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // assertSame shows the row now holds that very object.
        assertSame(shown, list.getItemAtPosition(1));
    }
}
