package com.gz.inital.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class VideoFragmentTest extends AppTestSupport {

    private MainActivity main;
    private ViewPager pager;

    private ListView openPage(int page) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_video);
        pager = main.findViewById(R.id.vp_video);
        pager.setCurrentItem(page);
        waitFor(() -> ((VideoPagerAdapter) pager.getAdapter()).getCachedFragment(page) != null);
        final ListView list = ((VideoPagerAdapter) pager.getAdapter()).getCachedFragment(page).getView().findViewById(R.id.lv_common);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static int count(String text) {
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    @Test
    public void partyPageListsPagesCommentsAndShares() {
        ListView list = openPage(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(3, list.getCount());
        // Scrolled to its end, the list asks for the next page of party videos.
        list.setSelection(2);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        ShadowLooper.idleMainLooper();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 4);

        row(list, 0).findViewById(R.id.iv_play).performClick();
        Intent play = nextStarted();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://api.videoapp.example/app/blob/v1.mp4", play.getStringExtra("videoUrl"));

        row(list, 0).findViewById(R.id.tv_share).performClick();
        Intent share = nextStarted();
        assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://api.videoapp.example/app/blob/v1.mp4",
                ((ShareContent) share.getParcelableExtra("share")).getmUmVideo().c_());

        int before = count(text(list, 1, R.id.tv_comment));
        row(list, 1).findViewById(R.id.tv_comment).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals("v2", request.intent.getStringExtra("id"));
        login("13555501101");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request.intent).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("冲!");
        click(comment, R.id.iv_send);
        waitFor(() -> Shadows.shadowOf(comment).getResultCode() == Activity.RESULT_OK);
        comment.finish();
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(comment).getResultIntent());
        assertEquals(before + 1, count(text(list, 1, R.id.tv_comment)));
    }

    @Test
    public void teachPagePlaysWebVideoOutside() {
        ListView list = openPage(1);
        assertEquals(2, list.getCount());
        row(list, 1).findViewById(R.id.iv_play).performClick();
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://api.videoapp.example/web/video/v6", play.getDataString());
    }

    @Test
    public void partyVideoLikeAsksLoginThenTakesServerCount() {
        ListView list = openPage(0);
        row(list, 2).findViewById(R.id.tv_favourite).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13555501102");
        list = openPage(0);
        final ListView rows = list;
        int before = count(text(rows, 2, R.id.tv_favourite));
        row(rows, 2).findViewById(R.id.tv_favourite).performClick();
        waitFor(() -> row(rows, 2).findViewById(R.id.tv_favourite).isSelected());
        assertEquals(before + 1, count(text(rows, 2, R.id.tv_favourite)));
        row(rows, 2).findViewById(R.id.tv_favourite).performClick();
        waitFor(() -> !row(rows, 2).findViewById(R.id.tv_favourite).isSelected());
        assertEquals(before, count(text(rows, 2, R.id.tv_favourite)));
    }
}
