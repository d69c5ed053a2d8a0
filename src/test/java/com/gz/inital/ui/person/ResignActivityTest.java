/*
 * Checks both ways of moving an unused ticket to another party, using the ticket detail screen to
 * read back which party the ticket names after each move. First, the rebook button on a row of the
 * choices list is confirmed in its dialog. Then a tap on another row opens that party's info page,
 * whose join button completes the move and returns to the goods list. The second move runs on the
 * same ticket as the first, so the two halves must run in this order.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.model.beans.ResignInfo;
import com.gz.inital.ui.party.PartyInfoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class ResignActivityTest extends AppTestSupport {

    /** The party the ticket detail screen names. */
    private static String ticketParty(String itemId) {
        // Builds a fresh detail screen for the item each call, so the party it reads reflects the
        // server state at that moment.
        Intent intent = new Intent(context(), MyGoodsDetailActivity.class).putExtra("data", itemId);
        TextView title = Robolectric.buildActivity(MyGoodsDetailActivity.class, intent).setup().get()
                .findViewById(R.id.tv_party_title);
        // The title is filled after an asynchronous load, so an empty title means the data has not
        // arrived yet.
        waitFor(() -> title.getText().length() > 0);
        // Strips the fixed label prefix so the result compares directly with a ResignInfo name.
        return title.getText().toString().replace("活动主题：", "");
    }

    @Test
    public void rowButtonAndPartyDetailBothMoveTheTicket() {
        login("13800000001");
        JSONArray items = call(false, "/app/activity/myItem/list", "lastNumber", "")
                .optJSONObject("data").optJSONArray("records");
        // The last Unuse item in the list wins; the test relies on the account having at least
        // one.
        String itemId = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.optJSONObject(i).optString("itemStatus").equals("Unuse")) itemId = items.optJSONObject(i).optString("itemId");
        }
        Intent start = new Intent(context(), ResignActivity.class).putExtra("itemId", itemId);
        ResignActivity resign = Robolectric.buildActivity(ResignActivity.class, start).setup().get();
        ListView list = resign.findViewById(R.id.lv_common);
        // The list fills asynchronously, and this account is expected to offer exactly two parties
        // to move to.
        waitFor(() -> list.getAdapter().getCount() == 2);
        String first = ((ResignInfo) list.getAdapter().getItem(0)).getName();

        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_resign).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定将门票改签为" + first + "的门票吗?",
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Confirming starts the server call, and the success toast marks its completion before the
        // ticket is read back.
        dialog.findViewById(R.id.iv_positive).performClick();
        waitFor(() -> "改签成功".equals(lastToast()));
        assertEquals(first, ticketParty(itemId));

        ResignInfo second = (ResignInfo) list.getAdapter().getItem(1);
        Shadows.shadowOf(list).performItemClick(1);
        Intent intent = nextStarted();
        assertEquals(PartyInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(second.getActivityId(), intent.getStringExtra("id"));
        PartyInfoActivity info = Robolectric.buildActivity(PartyInfoActivity.class, intent).setup().get();
        ImageView join = info.findViewById(R.id.btn_join);
        // The join button only switches to the rebook-confirm image once the info page has loaded,
        // so clicking earlier would not move the ticket.
        waitFor(() -> Shadows.shadowOf(join.getDrawable()).getCreatedFromResId() == R.drawable.act_resign_sure_selector);
        join.performClick();
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = nextStarted()) != null);
        assertEquals(MyGoodsActivity.class.getName(), back[0].getComponent().getClassName());
        // CLEAR_TOP makes the return to the goods list drop the screens opened on top of it.
        assertTrue((back[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(second.getName(), ticketParty(itemId));
    }
}
