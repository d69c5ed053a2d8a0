/*
 * Gives one account a paid ticket for a1, an unpaid registration for a2 and a like on a4. It then
 * checks that MyPartyActivity shows three rows with matching status labels. Tapping a row must
 * open the screen its status calls for: the party page for the liked one, the ticket detail for
 * the paid one and payment for the pending one.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.party.apply.SelectPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class MyPartyActivityTest extends AppTestSupport {

    @Test
    public void rowsShowStatusAndTapsOpenByStatus() {
        login("13555501001");
        String itemId = buyTicket("a1");
        register("a2");
        call(true, "/app/like/up", "sourceId", "a4");

        MyPartyActivity activity = Robolectric.buildActivity(MyPartyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_common);
        waitFor(() -> list.getAdapter().getCount() == 3);
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
            labels[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_state)).getText().toString();
        }
        // Rows come in the order paid, paying, followed, and the position clicks below rely on
        // that order.
        assertEquals("已支付,支付中,已关注", String.join(",", labels));

        Shadows.shadowOf(list).performItemClick(2);
        Intent intent = nextStarted();
        assertEquals(PartyInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a4", intent.getStringExtra("id"));

        Shadows.shadowOf(list).performItemClick(0);
        intent = nextStarted();
        assertEquals(MyGoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(itemId, intent.getStringExtra("data"));

        // The payment launch is awaited rather than read at once. It carries the party id, the
        // cost 99 and a remaining time that must be above 0 and at most 900.
        Shadows.shadowOf(list).performItemClick(1);
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = nextStarted()) != null);
        assertEquals(SelectPayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("a2", pay[0].getStringExtra("id"));
        assertEquals("99", pay[0].getStringExtra("cost"));
        long remain = pay[0].getLongExtra("remainTime", -1);
        assertTrue(remain > 0 && remain <= 900);
    }
}
