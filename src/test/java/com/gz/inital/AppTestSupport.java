/*
 * Base for Robolectric tests that drive the app against BackendServer. Before each test the server
 * is started and the user is logged out. Tests then set up server state through call, login,
 * register and buyTicket, using the app's own HTTP client, and use waitFor to pump the main looper
 * until asynchronous replies land. The remaining helpers inspect what the app did: started
 * activities, toasts, clicks and list scrolling.
 */
package com.gz.inital;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gz.inital.model.beans.factory.UserFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.server.BackendServer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared by the job tests: the stand-in server, waiting for replies, logging in and reading what the app shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    @Before
    public void startServer() {
        // Runs before every test of every subclass, so each test begins from
        // ProjectApplication.logout's state even if an earlier test logged in.
        BackendServer.start();
        ProjectApplication.logout();
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs callbacks already queued before the check. The assert fails the
            // test once 15000 ms have passed since entry.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets worker threads make progress. An interrupt becomes an
            // AssertionError, so the test fails instead of hanging.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One request with the app's HTTP client (its session cookie); the parsed reply. */
    public static JSONObject call(boolean post, String path, String... pairs) {
        AjaxParams params = new AjaxParams();
        // pairs alternates key and value; an odd count throws ArrayIndexOutOfBoundsException when
        // reading the last key's value.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // A one-element array lets the anonymous callback hand the reply back. Only onSuccess
        // fills it, so a request that does not succeed ends in waitFor's timeout.
        final String[] reply = new String[1];
        AjaxCallBack<Object> callBack = new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                reply[0] = o.toString();
            }
        };
        String url = "http://api.service.example" + path;
        if (post) {
            HttpClientHolder.getClient().post(url, params, callBack);
        } else {
            HttpClientHolder.getClient().get(url, params, callBack);
        }
        waitFor(() -> reply[0] != null);
        return ResponseParser.parse(reply[0]);
    }

    /** Logs in as LoginActivity does and keeps the user as the app does. */
    public static void login(String mobile) {
        JSONObject reply = call(true, "/app/user/login", "mobile", mobile, "verificationCode", "1234");
        // Reads data.user as a string and turns it into a user with UserFactory. A reply without a
        // data object throws a NullPointerException here.
        ProjectApplication.setCurrentUser(UserFactory.getUser(reply.optJSONObject("data").optString("user")));
    }

    /** Joins and submits the sign-up form (the registration is Paying then), as the sign-up screens do. */
    public static void register(String activityId) {
        // The get comes first, as when the form opens; the update then submits every field the
        // form needs.
        call(false, "/app/activityRegister/get", "activityId", activityId);
        call(true, "/app/activityRegister/update", "activityId", activityId, "name", "测试", "emergencyContact", "联系人",
                "emergencyContactPhone", "13555501099", "tshirtSize", "M", "tshirtColor", "红色");
    }

    /** Signs up and pays (the payment provider's notice), as the pay screen does; the ticket's itemId. */
    public static String buyTicket(String activityId) {
        register(activityId);
        // The payNo from the init reply is sent back as out_trade_no in the notify call, together
        // with TRADE_SUCCESS.
        String tradeNo = call(true, "/app/activityRegister/pay/init", "activityId", activityId, "payType", "Alipay")
                .optJSONObject("data").optString("payNo");
        call(true, "/app/activityRegister/pay/notify", "out_trade_no", tradeNo, "trade_status", "TRADE_SUCCESS");
        // A fresh get after paying is what returns the registration's itemId.
        return call(false, "/app/activityRegister/get", "activityId", activityId).optJSONObject("data").optString("itemId");
    }

    /** The intent of the next activity the app started that no test has read yet, or null. */
    public static Intent nextStarted() {
        // Each call consumes one entry from Robolectric's queue of started activities, so two
        // calls return successive intents.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Scrolls the list to its end and lets it settle, as a user's fling does. */
    public static void scrollToEnd(ListView list) {
        // Selecting the last row and then laying out with a very tall frame brings the list's end
        // into its visible range.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 100000);
        // The listener is read from the private mOnScrollListener field and given the idle state
        // directly, because no real fling happens. If the list has no listener, this throws a
        // NullPointerException.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the id in the message when the view is absent. Idling afterwards runs
        // whatever the click posted.
        assertTrue("no view " + id, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
