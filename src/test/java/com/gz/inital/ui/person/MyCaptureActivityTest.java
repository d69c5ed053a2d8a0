/*
 * Checks the admin check-in screen. A user buys a ticket and the ticket's QR payload and code are
 * fetched from the server as that user. After switching to an admin login, each check-in outcome
 * is read from the message of the newest dialog.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyCaptureActivityTest extends AppTestSupport {

    /** The message of the result dialog that the action opens. */
    private static String resultOf(Runnable action) {
        // Remembers the newest dialog before the action runs, then waits for a different one that
        // has a tv_message view, so a result dialog left from an earlier step is never read twice.
        // The one-element array lets the lambda hand the found dialog out.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0].findViewById(R.id.tv_message) != null);
        return ((TextView) shown[0].findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void adminChecksInByQrAndCodeAndSeesErrors() {
        login("13555501002");
        String itemId = buyTicket("a2");
        JSONObject ticket = call(false, "/app/activity/myItem/get", "itemId", itemId).optJSONObject("data");
        login("13900000000");

        MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class).setup().get();
        EditText code = capture.findViewById(R.id.et_code);
        // handleDecode receives the QR content directly in place of a camera scan. The first
        // check-in succeeds and names the party and the ticket code.
        String info = resultOf(() -> capture.handleDecode(ticket.optString("itemQrcode")));
        assertTrue(info, info.startsWith("签到成功\n泥泞跑·深圳夜跑\n测试 参赛码:" + ticket.optString("itemCode")));

        // Entering the same code again reports the ticket as used, and an unknown code reports
        // that it does not exist.
        code.setText(ticket.optString("itemCode"));
        assertEquals("门票已使用", resultOf(() -> click(capture, R.id.tv_verify)));
        code.setText("999999999");
        assertEquals("门票不存在", resultOf(() -> click(capture, R.id.tv_verify)));

        // An empty code is met with a toast.
        code.setText("");
        click(capture, R.id.tv_verify);
        assertEquals("请输入验证码", lastToast());
    }
}
