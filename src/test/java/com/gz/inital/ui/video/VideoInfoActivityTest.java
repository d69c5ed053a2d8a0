package com.gz.inital.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.adapter.VideoPagerAdapter;
import com.gz.inital.ui.MainActivity;
import com.gz.inital.ui.share.MyShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class VideoInfoActivityTest extends AppTestSupport {

    private static int count(TextView view) {
        return Integer.parseInt(view.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void rowOpensInfoWhoseLikeAndCommentUpdateTheRow() {
        login("13555501103");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_video);
        ViewPager pager = main.findViewById(R.id.vp_video);
        ListView list = ((VideoPagerAdapter) pager.getAdapter()).getCachedFragment(0).getView().findViewById(R.id.lv_common);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals("party", request.intent.getStringExtra("type"));

        VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class, request.intent).setup().get();
        assertEquals("冲过泥潭的那一刻。", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
        TextView comments = info.findViewById(R.id.tv_comment);
        TextView likes = info.findViewById(R.id.tv_favourite);
        int commentsBefore = count(comments);
        int likesBefore = count(likes);

        click(info, R.id.iv_send);
        assertEquals(info.getString(R.string.act_comment_warn), lastToast());
        ((EditText) info.findViewById(R.id.et_comment)).setText("看了三遍");
        click(info, R.id.iv_send);
        ListView commentList = info.findViewById(R.id.lv_comment);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) commentList.getAdapter();
        waitFor(() -> count(comments) == commentsBefore + 1 && adapter.getWrappedAdapter().getCount() > 0
                && "看了三遍".equals(((TextView) adapter.getWrappedAdapter().getView(0, null, commentList)
                        .findViewById(R.id.tv_comment)).getText().toString()));
        assertTrue(adapter.getWrappedAdapter().getCount() <= 5);

        click(info, R.id.tv_favourite);
        waitFor(() -> likes.isSelected());
        assertEquals(likesBefore + 1, count(likes));

        click(info, R.id.iv_play);
        assertEquals(FullScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(info, R.id.tv_share);
        assertEquals(MyShareActivity.class.getName(), nextStarted().getComponent().getClassName());

        info.finish();
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(info).getResultIntent());
        TextView rowLikes = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_favourite);
        assertTrue(rowLikes.isSelected());
        assertEquals(likesBefore + 1, count(rowLikes));
    }
}
