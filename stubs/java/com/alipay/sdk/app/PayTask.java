// Stand-in for Alipay's PayTask (billing): answers unpaid unless a test sets it paid; paid, it first posts the trade's success notice to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this: the next payments succeed (true) or are left unpaid (false, the default). */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /** Pays the signed order; blocks, so it runs off the main thread. */
    public String pay(String orderInfo) {
        if (!paid) {
            return "resultStatus={6001};memo={用户取消支付};result={}";
        }
        try {
            notifyPaid(orderValue(orderInfo, "notify_url"), orderValue(orderInfo, "out_trade_no"));
        } catch (IOException e) {
            return "resultStatus={6002};memo={" + e.getMessage() + "};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    /** The quoted value of key="value" in the order, URL-decoded when it was encoded. */
    private static String orderValue(String orderInfo, String key) {
        Matcher matcher = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        if (!matcher.find()) {
            return "";
        }
        String value = matcher.group(1);
        return value.contains("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value;
    }

    private static void notifyPaid(String notifyUrl, String tradeNo) throws IOException {
        byte[] body = ("out_trade_no=" + URLEncoder.encode(tradeNo, StandardCharsets.UTF_8)
                + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("notify_url answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }
}
