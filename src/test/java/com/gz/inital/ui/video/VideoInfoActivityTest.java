/*
 * Drives the path from the video list to a video's info screen and back. The test logs in, opens
 * the first page, clicks row 0 and takes the intent the main activity started for a result. It
 * builds VideoInfoActivity from that intent itself, then checks commenting, liking, playing and
 * sharing there. Finally it hands the info screen's result intent back to the main activity and
 * checks that row 0 shows the new like and comment. The list, the main activity and the count and
 * rowView helpers come from VideoFragmentTest, so this test relies on that state being set up
 * first.
 */
package com.gz.inital.ui.video;

import static com.gz.inital.ui.video.VideoFragmentTest.count;
import static com.gz.inital.ui.video.VideoFragmentTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.share.MyShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class VideoInfoActivityTest extends AppTestSupport {

    @Test
    public void rowOpensInfoWhoseLikeAndCommentUpdateTheRow() {
        login("13555501103");
        ListView list = VideoFragmentTest.openPage(0);
        // A row view for position 0 is built on the spot so that the click reaches the list's item
        // listener. That listener is what starts the info screen for a result.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric only records activities that are started for a result and does not launch
        // them, so the test takes the recorded request and builds the activity from its intent.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(VideoFragmentTest.main).getNextStartedActivityForResult();
        VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class, request.intent).setup().get();
        assertEquals("冲过泥潭的那一刻。", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
        TextView comments = info.findViewById(R.id.tv_comment);
        TextView likes = info.findViewById(R.id.tv_favourite);
        // Both counters are read before any action, so the checks below compare by an increase of
        // one rather than against fixed totals.
        int commentsBefore = count(comments);
        int likesBefore = count(likes);

        // With the comment field still empty, sending must only show the warning toast.
        click(info, R.id.iv_send);
        assertEquals(info.getString(R.string.act_comment_warn), lastToast());
        ((EditText) info.findViewById(R.id.et_comment)).setText("看了三遍");
        click(info, R.id.iv_send);
        ListView commentList = info.findViewById(R.id.lv_comment);
        // The comment list carries header views, so its adapter is a HeaderViewListAdapter. Items
        // are read from the wrapped adapter so that position 0 is the first comment and not a
        // header.
        ListAdapter shown = ((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter();
        // The comment is posted asynchronously, so the test polls until the counter has risen by
        // one and the new text is the first entry in the list.
        waitFor(() -> count(comments) == commentsBefore + 1 && shown.getCount() > 0
                && "看了三遍".equals(((TextView) shown.getView(0, null, commentList).findViewById(R.id.tv_comment)).getText().toString()));
        // Even with the new comment added, the list must hold five entries or fewer.
        assertTrue(shown.getCount() <= 5);

        click(info, R.id.tv_favourite);
        // The like also completes asynchronously; the selected state marks it as done before the
        // count is checked.
        waitFor(() -> likes.isSelected());
        assertEquals(likesBefore + 1, count(likes));
        click(info, R.id.iv_play);
        assertEquals(FullScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(info, R.id.tv_share);
        assertEquals(MyShareActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The result intent is set before the screen finishes. receiveResult delivers it with the
        // original request, as if the user had come back to the list.
        info.finish();
        Shadows.shadowOf(VideoFragmentTest.main).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(info).getResultIntent());
        // Row 0 must now carry the like's selected state and both counters raised by one.
        assertTrue(rowView(list, 0, R.id.tv_favourite).isSelected());
        assertEquals(likesBefore + 1, count(rowView(list, 0, R.id.tv_favourite)));
        assertEquals(commentsBefore + 1, count(rowView(list, 0, R.id.tv_comment)));
    }
}
