/*
 * Runs the sign-up flow from the party detail through the SubmitActivity form and the
 * CheckSubmitInfoActivity review. It continues to SelectPayActivity, with a countdown of about 900
 * seconds, and on to PayResultActivity, which shows the ticket. PayTask.setPaid(true) makes the
 * pay tap succeed, so the first tap fails and the second pays. Paying makes the user VIP and
 * finishes all three sign-up screens. The other tests cover a coupon price, reopening and
 * cancelling a pending order, the countdown closing every screen, and DateUtils.formatDuration.
 */
package com.gz.inital.ui.party.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gz.inital.AppTestSupport;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.User;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.person.MyGoodsDetailActivity;
import com.gz.inital.ui.share.MyShareActivity;
import com.gz.inital.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public class SelectPayActivityTest extends AppTestSupport {

    /** Logs in and opens the party's detail as the party list does, waiting for it to load. */
    static PartyInfoActivity openParty(String mobile, String id) {
        login(mobile);
        // Clearing the static currentParty first lets the wait tell this load apart from one left
        // by an earlier test.
        PartyInfoActivity.currentParty = null;
        PartyInfoActivity party = Robolectric.buildActivity(PartyInfoActivity.class,
                new Intent(context(), PartyInfoActivity.class).putExtra("id", id)).setup().get();
        waitFor(() -> PartyInfoActivity.currentParty != null);
        return party;
    }

    /** The next activity started, once the replies have come. */
    static Intent started() {
        // The one-slot array lets the lambda keep the intent it polled, because nextStarted hands
        // each intent out once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class before building the activity from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the whole form (2nd size, 1st colour) and presses next. */
    static void fill(SubmitActivity submit) {
        ((EditText) submit.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) submit.findViewById(R.id.et_emergency_name)).setText("王大明");
        ((EditText) submit.findViewById(R.id.et_emergency_phone)).setText("13555508999");
        ((GridView) submit.findViewById(R.id.gv_size)).performItemClick(null, 1, 1);
        ((GridView) submit.findViewById(R.id.gv_color)).performItemClick(null, 0, 0);
        ((CheckBox) submit.findViewById(R.id.cb_principle)).setChecked(true);
        click(submit, R.id.tv_submit);
    }

    @Test
    public void signUpPaysAndShowsTheTicket() throws Exception {
        PartyInfoActivity party = openParty("13555508001", "a2");
        click(party, R.id.btn_join);
        SubmitActivity submit = start(SubmitActivity.class, started());
        fill(submit);
        CheckSubmitInfoActivity check = start(CheckSubmitInfoActivity.class, started());
        // seed dates are China midnights; the JVM's own zone may show the day before
        assertTrue(text(check, R.id.tv_time).matches("活动时间： 2037年06月(19|20)日"));
        assertEquals("活动地点： 深圳市南山区海滨营地", text(check, R.id.tv_location));
        assertEquals("活动费用： 99", text(check, R.id.tv_cost));
        // The person line pairs the typed name with the logged-in mobile.
        assertEquals("王小明 13555508001", text(check, R.id.tv_person_info));
        assertEquals("L 蓝色", text(check, R.id.tv_t_shirt_info));
        assertEquals("王大明 13555508999", text(check, R.id.tv_emergency));

        click(check, R.id.tv_submit);
        SelectPayActivity pay = start(SelectPayActivity.class, started());
        assertEquals("支付金额:99元", text(pay, R.id.tv_count));
        // One second of looper time runs one tick, so a countdown of about 900 s reads 00:14:59;
        // the prefix check also accepts :58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(pay, R.id.tv_time_limit), text(pay, R.id.tv_time_limit).startsWith("支付倒计时:00:14:5"));

        click(pay, R.id.tv_bao);
        // Without setPaid the pay call fails, so the screen toasts and stays open.
        waitFor(() -> "支付失败".equals(lastToast()));
        assertFalse(pay.isFinishing());

        Intent result;
        PayTask.setPaid(true);
        try {
            click(pay, R.id.tv_bao);
            result = started();
        } finally {
            // Resetting in finally keeps a failed assertion from leaving payments succeeding for
            // later tests.
            PayTask.setPaid(false);
        }
        // Paying upgrades the current user to VIP.
        assertEquals(User.Type.VIP, ProjectApplication.getCurrentUser().getUserType());
        assertTrue(pay.isFinishing() && check.isFinishing() && submit.isFinishing());

        PayResultActivity ticket = start(PayResultActivity.class, result);
        waitFor(() -> text(ticket, R.id.tv_qr_code).length() > 0);
        assertEquals("恭喜您成功报名泥泞跑·深圳夜跑，请凭参赛码入场", text(ticket, R.id.tv_info));
        assertTrue(text(ticket, R.id.tv_qr_code).matches("参赛码：\\d+"));
        assertTrue(text(ticket, R.id.tv_discount_code).matches("优惠码：S\\w+"));
        ImageView qr = ticket.findViewById(R.id.iv_qr_code);
        waitFor(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Reads the ticket's QR bitmap back with ZXing. PURE_BARCODE tells the reader the image
        // holds only the code.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        assertTrue(decoded, decoded.startsWith("TICKET-"));
        click(ticket, R.id.tv_share);
        assertEquals(MyShareActivity.class.getName(), started().getComponent().getClassName());

        // paid: joining again shows the ticket
        click(party, R.id.btn_join);
        Intent detail = started();
        // For a paid party, join opens MyGoodsDetailActivity with a non-empty "data" extra instead
        // of the form.
        assertEquals(MyGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").length() > 0);
    }

    @Test
    public void joinWhilePayingOpensPayScreenAtTheCouponPriceWhoseGiveUpCancelsOnTheServer() {
        PartyInfoActivity party = openParty("13555508002", "a1");
        click(party, R.id.btn_join);
        SubmitActivity submit = start(SubmitActivity.class, started());
        ((EditText) submit.findViewById(R.id.et_discount)).setText("MUD20");
        click(submit, R.id.tv_sure);
        // The coupon is applied through tv_sure, and the price label then shows 100, which the pay
        // screen keeps.
        waitFor(() -> text(submit, R.id.tv_price).equals("支付金额：100元"));
        fill(submit);
        click(start(CheckSubmitInfoActivity.class, started()), R.id.tv_submit);
        // The pay screen's intent is taken but never opened, leaving the order pending. Joining
        // again goes straight to SelectPayActivity with more than 890 seconds left in
        // "remainTime".
        started();
        click(party, R.id.btn_join);
        Intent intent = started();
        assertTrue(intent.getLongExtra("remainTime", 0) > 890);
        SelectPayActivity pay = start(SelectPayActivity.class, intent);
        assertEquals("支付金额:100元", text(pay, R.id.tv_count));

        // tv_right asks for confirmation: the negative button only dismisses the dialog. The
        // positive one cancels the order on the server and closes the screen, after which join
        // starts a fresh SubmitActivity.
        click(pay, R.id.tv_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pay.isFinishing());

        click(pay, R.id.tv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_positive).performClick();
        waitFor(pay::isFinishing);
        click(party, R.id.btn_join);
        assertEquals(SubmitActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void countdownEndClosesEverySignUpScreen() {
        PartyInfoActivity party = openParty("13555508003", "a1");
        click(party, R.id.btn_join);
        SubmitActivity submit = start(SubmitActivity.class, started());
        fill(submit);
        CheckSubmitInfoActivity check = start(CheckSubmitInfoActivity.class, started());
        click(check, R.id.tv_submit);
        SelectPayActivity pay = start(SelectPayActivity.class, started());
        // After 899 s of looper time the pay screen is still open. Two more seconds end the
        // countdown, which finishes pay, check and submit but not the party detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(899));
        assertFalse(pay.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pay.isFinishing() && check.isFinishing() && submit.isFinishing());
        assertFalse(party.isFinishing());
    }

    @Test
    public void formatDurationShowsHoursMinutesSeconds() {
        // formatDuration takes seconds and pads hours, minutes and seconds to two digits each, so
        // 3661 (1 h 1 min 1 s) gives "01:01:01" and 86399 gives "23:59:59".
        assertEquals("00:00:00", DateUtils.formatDuration(0));
        assertEquals("00:00:59", DateUtils.formatDuration(59));
        assertEquals("00:14:59", DateUtils.formatDuration(899));
        assertEquals("01:01:01", DateUtils.formatDuration(3661));
        assertEquals("23:59:59", DateUtils.formatDuration(86399));
    }
}
