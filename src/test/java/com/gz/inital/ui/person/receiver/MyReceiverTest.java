/*
 * Sends a push-notification broadcast and checks that the receiver writes the notification's extra
 * JSON into the message_table FinalDb, reading its title, content, generated id and receipt time
 * back.
 */
package com.gz.inital.ui.person.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gz.inital.AppTestSupport;
import com.gz.inital.model.beans.PushMessage;

import cn.jpush.android.api.JPushInterface;

import net.tsz.afinal.FinalDb;

import org.junit.Test;

import java.util.List;

public class MyReceiverTest extends AppTestSupport {

    private static List<PushMessage> stored() {
        // Opens the message_table database and returns every stored PushMessage, in the order
        // findAll yields them.
        return FinalDb.create(context(), "message_table").findAll(PushMessage.class);
    }

    /** A notification's EXTRA_EXTRA is stored too, and reads back with a generated id and the receipt time in ms. */
    @Test
    public void notificationPayloadRoundTripsThroughFinalDb() {
        // The table may already hold rows from earlier tests, so the check counts growth rather
        // than an absolute size.
        int before = stored().size();
        long sent = System.currentTimeMillis();
        Intent notice = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        notice.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"改期通知\",\"content\":\"深圳站改到周日\"}");
        notice.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        context().sendBroadcast(notice);
        // The receiver writes on its own schedule, so the test polls until a new row shows up.
        waitFor(() -> stored().size() > before);

        List<PushMessage> rows = stored();
        assertEquals(before + 1, rows.size());
        // The new message is taken to be the last row findAll returns.
        PushMessage last = rows.get(rows.size() - 1);
        assertEquals("改期通知", last.getTitle());
        assertEquals("深圳站改到周日", last.getContent());
        assertTrue(last.getMessageId() > 0);
        // The stored time is a decimal string of milliseconds, and it must lie between sending and
        // reading back.
        long time = Long.parseLong(last.getTime());
        assertTrue(time >= sent && time <= System.currentTimeMillis());
    }
}
