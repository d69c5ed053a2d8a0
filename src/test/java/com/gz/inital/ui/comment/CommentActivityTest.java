/*
 * Checks the comment screen reached from a party detail. Sending needs a login, and an empty text
 * only toasts. Each sent comment reloads the first page, so it shows first. Once the result is fed
 * back, the detail's count grows by the number sent. The paging test shows three things: the first
 * page holds 10 rows, a scroll to the end appends the next page and sets lastNumber to the row
 * count, and a further scroll with nothing left toasts and changes neither. The private pager's
 * "loading" flag, read by reflection, tells when a request is in flight.
 */
package com.gz.inital.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.party.PartyInfoActivityTest;
import com.gz.inital.ui.person.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class CommentActivityTest extends AppTestSupport {

    /** The text of the list's first row, as the screen shows it. */
    private static String firstRow(CommentActivity comments) {
        ListView list = comments.findViewById(R.id.lv_common);
        // Builds row 0 through the adapter rather than from the list's children, so it works
        // without a layout pass. An empty list gives "".
        return list.getCount() == 0 ? "" : ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment)).getText().toString();
    }

    /** Types the text (null leaves the input alone), taps send and, for a text, waits until the list shows it first. */
    private static void send(CommentActivity comments, String text) {
        // A null text leaves the input as it is, as in the send before login.
        if (text != null) {
            ((EditText) comments.findViewById(R.id.et_comment)).setText(text);
        }
        click(comments, R.id.iv_send);
        // An empty text is refused on the device, so there is no row to wait for.
        if (text != null && !text.isEmpty()) {
            // Waiting for loading to clear as well makes sure the reload is over before the next
            // send starts.
            waitFor(() -> !loading(comments) && firstRow(comments).equals(text));
        }
    }

    private static boolean loading(CommentActivity comments) {
        return ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(comments, "pager"), "loading");
    }

    @Test
    public void sendNeedsLoginAndGrowsTheDetailCount() {
        PartyInfoActivity info = PartyInfoActivityTest.open("a2");
        int before = PartyInfoActivityTest.count(info, R.id.tv_comment);
        click(info, R.id.tv_comment);
        // The detail opens comments for a result, so the intent comes from the for-result record
        // and the result is later handed back with receiveResult.
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.lv_common);
        // The list is ready once loading has stopped and its row count equals the count the detail
        // showed.
        waitFor(() -> !loading(comments) && list.getCount() == before);
        send(comments, null);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13555507004");
        send(comments, "");
        assertEquals("评论内容不能为空", lastToast());
        send(comments, "第一条");
        send(comments, "第二条");
        // A successful send clears the input.
        assertEquals("", ((EditText) comments.findViewById(R.id.et_comment)).getText().toString());

        shadowOf(info).receiveResult(intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        // Two sends raise the detail's count by two; for example, 6 before gives "8评论".
        assertEquals((before + 2) + "评论", PartyInfoActivityTest.text(info, R.id.tv_comment));
    }

    @Test
    public void pagingCursorReplacesAppendsAndKeeps() {
        Intent intent = new Intent(context(), CommentActivity.class).putExtra("id", "a3").putExtra("type", "Activity");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.lv_common);
        login("13555507005");
        // each send reloads the first page, which replaces the list instead of adding to it
        for (int i = 1; i <= 11; i++) {
            send(comments, "评论" + i);
        }
        // Eleven sends still leave 10 rows, the size of the first page, because each reload
        // replaces the list.
        assertEquals(10, list.getCount());

        scrollToEnd(list);
        waitFor(() -> list.getCount() > 10);
        int total = list.getCount();
        // Newest comments come first, so the last one sent is row 0.
        assertEquals("评论11", firstRow(comments));
        // lastNumber holds the loaded row count as a string, here the total after the second page.
        assertEquals(String.valueOf(total), ReflectionHelpers.getField(comments, "lastNumber"));

        scrollToEnd(list);
        waitFor(() -> "没有更多".equals(lastToast()));
        assertEquals(total, list.getCount());
        // The empty page leaves both the rows and lastNumber unchanged.
        assertEquals(String.valueOf(total), ReflectionHelpers.getField(comments, "lastNumber"));
    }
}
