/*
 * Checks the video tab of MainActivity: page title images, the party page's paging, play, share,
 * comment and like buttons, and the teach page's outside playback. openPage builds a fresh
 * MainActivity into the shared static main, turns the pager and waits for the page fragment and
 * its first rows. Rows are read back through getView with no convertView, so each read reflects
 * the adapter's current data. Tests that need a user call login before building the screens that
 * check for one.
 */
package com.gz.inital.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.adapter.VideoPagerAdapter;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.ui.MainActivity;
import com.gz.inital.ui.comment.CommentActivity;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.share.MyShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class VideoFragmentTest extends AppTestSupport {
    static MainActivity main;

    /** The main screen's video tab turned to the given page, once its first page of videos is shown. */
    static ListView openPage(int page) {
        // Each call replaces main, so the other helpers and tests always use the newest screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_video);
        ViewPager pager = main.findViewById(R.id.vp_video);
        pager.setCurrentItem(page);
        VideoPagerAdapter adapter = (VideoPagerAdapter) pager.getAdapter();
        // The page's fragment is created lazily, and its list fills asynchronously, so both waits
        // are needed.
        waitFor(() -> adapter.getCachedFragment(page) != null);
        ListView list = adapter.getCachedFragment(page).getView().findViewById(R.id.lv_common);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    static <T extends View> T rowView(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    static int count(TextView view) {
        // Drops every non-digit so labels holding a count parse as that number, e.g. "12 likes"
        // gives 12.
        return Integer.parseInt(view.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void titleImagesNameThePagesAndFollowTheShownOne() {
        ListView list = openPage(0);
        ViewGroup titles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.title_indicator)).getChildAt(0);
        ImageView party = (ImageView) titles.getChildAt(0), teach = (ImageView) titles.getChildAt(1);
        assertEquals(2, titles.getChildCount());
        assertEquals(R.drawable.frg_video_party_title, Shadows.shadowOf(party.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.frg_video_teach_title, Shadows.shadowOf(teach.getDrawable()).getCreatedFromResId());
        // The shown page's title is selected and the others are not, and changing page moves the
        // selection.
        assertTrue(party.isSelected() && !teach.isSelected());
        ((ViewPager) main.findViewById(R.id.vp_video)).setCurrentItem(1);
        assertTrue(teach.isSelected());
        assertFalse(party.isSelected());
    }

    @Test
    public void partyPageListsPagesPlaysSharesAndComments() {
        ListView list = openPage(0);
        // The first load gives 3 rows, and scrolling to the end loads one more.
        assertEquals(3, list.getCount());
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 4);

        rowView(list, 0, R.id.iv_play).performClick();
        Intent play = nextStarted();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://api.videoapp.example/app/blob/v1.mp4", play.getStringExtra("videoUrl"));
        rowView(list, 0, R.id.tv_share).performClick();
        Intent share = nextStarted();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://api.videoapp.example/app/blob/v1.mp4", ((ShareContent) share.getParcelableExtra("share")).getmUmVideo().c_());

        int before = count(rowView(list, 1, R.id.tv_comment));
        rowView(list, 1, R.id.tv_comment).performClick();
        // The comment screen is started for a result, and login happens before it is built so
        // sending is allowed.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        login("13555501101");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request.intent).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("冲!");
        click(comment, R.id.iv_send);
        waitFor(() -> Shadows.shadowOf(comment).getResultCode() == Activity.RESULT_OK);
        comment.finish();
        // Handing the result back to main makes the row's comment count grow by one.
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(comment).getResultIntent());
        assertEquals(before + 1, count(rowView(list, 1, R.id.tv_comment)));
    }

    @Test
    public void teachPagePlaysWebVideoOutside() {
        ListView list = openPage(1);
        assertEquals(2, list.getCount());
        // A teach row plays by opening its web page with ACTION_VIEW rather than
        // FullScreenActivity.
        rowView(list, 1, R.id.iv_play).performClick();
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://api.videoapp.example/web/video/v6", play.getDataString());
    }

    @Test
    public void partyVideoLikeAsksLoginThenTakesServerCount() {
        // Without a logged-in user, liking opens LoginActivity instead of calling the server.
        rowView(openPage(0), 2, R.id.tv_favourite).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13555501102");
        ListView list = openPage(0);
        int before = count(rowView(list, 2, R.id.tv_favourite));
        rowView(list, 2, R.id.tv_favourite).performClick();
        // The count is taken from the server reply, so the test waits for the selected state
        // before reading it; a second click undoes the like.
        waitFor(() -> rowView(list, 2, R.id.tv_favourite).isSelected());
        assertEquals(before + 1, count(rowView(list, 2, R.id.tv_favourite)));
        rowView(list, 2, R.id.tv_favourite).performClick();
        waitFor(() -> !rowView(list, 2, R.id.tv_favourite).isSelected());
        assertEquals(before, count(rowView(list, 2, R.id.tv_favourite)));
    }
}
