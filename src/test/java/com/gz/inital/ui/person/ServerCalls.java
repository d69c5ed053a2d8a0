package com.gz.inital.ui.person;

import static com.gz.inital.AppTestSupport.waitFor;

import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/** Gives the logged-in test user registrations and tickets through the API the other screens use. */
final class ServerCalls {
    private ServerCalls() {
    }

    /** One request with the app's HTTP client (its session cookie); the parsed reply. */
    static JSONObject call(boolean post, String path, String... pairs) {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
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

    /** Joins and submits the sign-up form (the registration is Paying then), as the sign-up screens do. */
    static void register(String activityId) {
        call(false, "/app/activityRegister/get", "activityId", activityId);
        call(true, "/app/activityRegister/update", "activityId", activityId, "name", "测试", "emergencyContact", "联系人",
                "emergencyContactPhone", "13555501099", "tshirtSize", "M", "tshirtColor", "红色");
    }

    /** Signs up and pays (the payment provider's notice), as the pay screen does; the ticket's itemId. */
    static String buyTicket(String activityId) {
        register(activityId);
        String tradeNo = call(true, "/app/activityRegister/pay/init", "activityId", activityId, "payType", "Alipay")
                .optJSONObject("data").optString("payNo");
        call(true, "/app/activityRegister/pay/notify", "out_trade_no", tradeNo, "trade_status", "TRADE_SUCCESS");
        return call(false, "/app/activityRegister/get", "activityId", activityId).optJSONObject("data").optString("itemId");
    }
}
