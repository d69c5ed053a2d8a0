/*
 * Sends a JPush custom-message broadcast, waits for it to reach the message_table FinalDb store,
 * and then checks that MyMessageActivity lists it. Swiping it away must remove it from both the
 * list and the store.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.model.beans.PushMessage;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import cn.jpush.android.api.JPushInterface;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


public class MyMessageActivityTest extends AppTestSupport {

    /**
     * Scans every PushMessage in message_table for one with the given title. It serves as a wait
     * condition in both directions.
     */
    static boolean stored(String title) {
        for (PushMessage m : FinalDb.create(context(), "message_table").findAll(PushMessage.class)) {
            if (title.equals(m.getTitle())) return true;
        }
        return false;
    }

    @Test
    public void pushIsListedAndSwipedAway() {
        // The nanoTime suffix makes the title unique, so messages kept from other tests never
        // satisfy the lookups.
        String title = "赛事通知" + System.nanoTime();
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"" + title + "\",\"content\":\"明早8点集合\"}");
        context().sendBroadcast(push);
        waitFor(() -> stored(title));

        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        DynamicListView list = activity.findViewById(R.id.lv_common);
        // The new message's position is unknown, so each wait round searches the adapter. The
        // index is kept in a one-element array the lambda can write to.
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(((PushMessage) list.getAdapter().getItem(i)).getTitle())) row[0] = i;
            }
            return row[0] >= 0;
        });
        int count = list.getAdapter().getCount();
        android.view.View item = list.getAdapter().getView(row[0], null, list);
        assertEquals("明早8点集合", ((TextView) item.findViewById(R.id.tv_info)).getText().toString());
        // Time is shown relative, so a message just received reads as some seconds ago.
        assertTrue(((TextView) item.findViewById(R.id.tv_time)).getText().toString().matches("\\d+秒前"));

        // Two seconds of looper time let the dismissal finish before the count must drop by one.
        // Deletion from the database is then awaited separately.
        list.dismiss(row[0]);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(count - 1, list.getAdapter().getCount());
        waitFor(() -> !stored(title));
    }
}
