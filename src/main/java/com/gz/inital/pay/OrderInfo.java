/*
 * Builds the Alipay order string and signs it with the merchant RSA key. buildOrderParam gives
 * key="value" pairs joined by "&". signOrder signs exactly those bytes, so the string must not
 * change between building and signing. getSignType supplies the matching sign_type pair in the
 * same quoted form.
 */
package com.gz.inital.pay;

import android.util.Base64;

import com.gz.inital.util.LogUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单: 拼接订单参数并用商户私钥签名
 */
public class OrderInfo {

    /**
     * 商户 PID
     */
    private static final String PARTNER = "2088000000000001";

    /**
     * 商户收款账号
     */
    private static final String SELLER = "pay@eventapp.example";

    /**
     * 商户私钥, PKCS8 格式, base64
     */
    private static final String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgMEKoUAVB6/eO1KuXq5WZ5nXMxYaQ/8ohpZLRTdQIpmJ6dcEZJ/kegp9mrbBYvRrq/tq5n9iaJlp+2Hw0F+9rYQ+B3UDBp0w7zCEVUTGK2h+SU2b+B6ov3wMFM+8RFVTYSZrWKMUis9U0I6pLTStYgkInlx5jpOGRBXT7zzR7iis2M35HAMDaECOLNVsWASqkxXAwZ/mL5ATuCo7diQp7EOhyKdwkWWQs7zVJEeZAxaTMlWenxcOnbvoQsjOkjRUtJm3D4W0Fi2wXwKGWk2PI/PaeMUmxKrmld0ixBnXCDPWUE1JsB+THwTgoNXK6eU1bZdc4eq9zqkJRqVXSxDsepWmgaPpXG6Qq/ZnzrEkUMYAJ51XHwwaB0h58xIEzAq+ZOP/4E7R9NpenU4RtPCHC6vst6rTw6Qf+ZsmcBbTahmJtVjlsetsUSAWmcJWmij/uCNPGQnvlLFh7144twQ1cmcuO7+CwgLECqmV/03mMwBzayGsGc0PoJUmnmIAZrzSsxXaWlzhuO9eugwQcIpJRaqh7kBRnVYfM6PlgSgM4bXbK2IfL7gLiFLrBcgQV+0RXRTjlD/soNOWNqhT9YVqSG9GMcmi1WjcZcnRklxUK3TGJSXjvHUEMBTEDVb9eolF1UPVZAltEenpyPwCySaIcT4xxulPDB7K6gwSO3nZ3YnY8FtsTd6yt0Ymv5HhhifkGt1juE3idycQHWIJ2YXPeBlWFCBb9OBtfAGFEdJzjFpb+uJspevkJoSO8H/VuD/a4oeb81vcfhWayweoK5BkImIZ3dwB04MyqsAke==";

    public static String buildOrderParam(String subject, String body, String price, String tradeNo, String notifyUrl) {
        // Each value is quoted as given. For example, tradeNo A1 gives out_trade_no="A1", and a
        // null argument becomes the text null.
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        // price is written as text, unchanged, so the caller decides its format, for example
        // "0.01".
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // The service, payment type and charset are fixed; the charset matches the UTF-8 bytes
        // that signOrder signs.
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    /**
     * SHA1withRSA signature of the order string, base64 without line breaks; the caller URL-encodes
     * it. Returns null if signing fails.
     */
    public static String signOrder(String orderInfo) {
        try {
            // The key text is base64 decoded into PKCS8 bytes, which KeyFactory turns into an RSA
            // private key.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // Java matches algorithm names without regard to case, so this picks SHA-1 with RSA.
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            // The signature is over the UTF-8 bytes, the same charset the order string declares in
            // _input_charset.
            signature.update(orderInfo.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line, so it can sit inside the order string.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a bad key or a missing algorithm, is logged and gives null, so
            // the caller must check before using the result.
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    public static String getSignType() {
        // Already in key="value" form, ready to append after the signature.
        return "sign_type=\"RSA\"";
    }
}
