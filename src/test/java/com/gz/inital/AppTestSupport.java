package com.gz.inital;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gz.inital.model.beans.factory.UserFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.server.BackendServer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared by the job tests: the stand-in server, waiting for replies, logging in and reading what the app shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void startServer() {
        BackendServer.start();
        ProjectApplication.logout();
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in with the app's own HTTP client, as LoginActivity does, and keeps the user as the app does. */
    public static void login(String mobile) {
        AjaxParams params = new AjaxParams();
        params.put("mobile", mobile);
        params.put("verificationCode", "1234");
        final String[] reply = new String[1];
        HttpClientHolder.getClient().post("http://api.appserver.example/app/user/login", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                reply[0] = o.toString();
            }
        });
        waitFor(() -> reply[0] != null);
        ProjectApplication.setCurrentUser(UserFactory.getUser(
                ResponseParser.parse(reply[0]).optJSONObject("data").optString("user")));
    }

    /** The activity that the given one started last, or null. */
    public static Intent nextStarted() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
