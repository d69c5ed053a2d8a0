/*
 * Exercises LoginActivity under Robolectric: input checks before an SMS code is requested, the
 * resend countdown that a freshly built instance still shows, and the failure path when the SMS
 * service reports an error. Two login results are covered. A new mobile ends with the screen
 * finishing and PersonInfoActivity opening with isRegister set. An already-registered mobile just
 * finishes the screen. Logged-in state is read back through ProjectApplication.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class LoginActivityTest extends AppTestSupport {

    @Test
    public void codeCountdownSurvivesRestartAndPhoneAndCodeAreChecked() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        TextView getCode = login.findViewById(R.id.tv_get_code);
        // An empty phone and a seven-digit phone each give their own toast, and the code button
        // does not enter its selected countdown state.
        click(login, R.id.tv_get_code);
        assertEquals("请输入手机号", lastToast());
        phone.setText("1355550");
        click(login, R.id.tv_get_code);
        assertEquals("手机号输入不正确", lastToast());
        assertFalse(getCode.isSelected());

        phone.setText("13555509001");
        click(login, R.id.tv_get_code);
        // After a valid number is sent, the button turns selected and unclickable and shows the
        // remaining seconds, reading 59 here.
        waitFor(getCode::isSelected);
        assertFalse(getCode.isClickable());
        assertEquals("59" + login.getString(R.string.login_wait), getCode.getText().toString());
        // Confirming without a code is refused before any login call.
        click(login, R.id.tv_sure);
        assertEquals("请输入验证码", lastToast());

        // A second LoginActivity built mid-countdown starts out selected and unclickable, so the
        // countdown outlives the first instance. Idling the main looper for 60 seconds runs it out
        // and restores the default label.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView againCode = again.findViewById(R.id.tv_get_code);
        assertTrue(againCode.isSelected());
        assertFalse(againCode.isClickable());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(againCode.isSelected());
        assertEquals(again.getString(R.string.common_get_verify_code), againCode.getText().toString());
    }

    @Test
    public void refusedCodeRequestClosesItsDialogAndSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13555509007");
        // The activity's own SMS handler is fetched by reflection before all SMSSDK handlers are
        // unregistered. That way the test, not the service, delivers the reply to the code
        // request.
        EventHandler sms = ReflectionHelpers.getField(login, "smsEventHandler");
        SMSSDK.unregisterAllEventHandler();
        click(login, R.id.tv_get_code);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the SMS service refuses the request
        sms.afterEvent(2, 0, new Throwable("refused"));
        // Idling lets work queued on the main looper run before the dialog and toast are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码发送失败", lastToast());
    }

    @Test
    public void newUserGoesOnToProfileKnownUserClosesRefusalToasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13555509002");
        EditText code = login.findViewById(R.id.et_code);
        // A two-digit code fails the login: the failure toast appears, no user is set and the
        // screen stays open.
        code.setText("12");
        click(login, R.id.tv_sure);
        waitFor(() -> login.getString(R.string.login_faile).equals(lastToast()));
        assertNull(ProjectApplication.getCurrentUser());
        assertFalse(login.isFinishing());

        // With 1234 the login succeeds. Cookies are stored and the current user carries the
        // entered mobile. Because the number is new, the profile screen opens with isRegister
        // true.
        code.setText("1234");
        click(login, R.id.tv_sure);
        waitFor(login::isFinishing);
        assertFalse(ProjectApplication.getCookieStore().getCookies().isEmpty());
        assertEquals("13555509002", ProjectApplication.getCurrentUser().getMobile());
        Intent next = nextStarted();
        assertEquals(PersonInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isRegister", false));

        // After logout, an already-registered mobile logs in and the screen finishes without
        // opening anything else.
        ProjectApplication.logout();
        LoginActivity known = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) known.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) known.findViewById(R.id.et_code)).setText("1234");
        click(known, R.id.tv_sure);
        waitFor(known::isFinishing);
        assertEquals("13800000001", ProjectApplication.getCurrentUser().getMobile());
        assertNull(nextStarted());
    }
}
