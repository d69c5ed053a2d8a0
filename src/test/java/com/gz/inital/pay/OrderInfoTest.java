/*
 * Checks the pay order string that OrderInfo builds and signs, and how PayResult reads the pay
 * reply. The signature test rebuilds the public key from the private key held in OrderInfo and
 * verifies with SHA1withRSA. A sign that is valid for the exact order text and invalid for an
 * altered one therefore pins both the key and the algorithm. The PayResult cases pin where
 * resultStatus may be found.
 */
package com.gz.inital.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    /**
     * Reads the private static RSA_PRIVATE by reflection and decodes it as a Base64 PKCS#8 RSA
     * key. It builds the public half from the key's modulus and public exponent, then verifies the
     * Base64 sign over the order's UTF-8 bytes.
     */
    private static boolean verifies(String order, String sign) throws Exception {
        Field field = OrderInfo.class.getDeclaredField("RSA_PRIVATE");
        field.setAccessible(true);
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode((String) field.get(null))));
        PublicKey publicHalf = rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(publicHalf);
        signature.update(order.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getDecoder().decode(sign));
    }

    @Test
    public void orderStringIsSignedWithTheMerchantKey() throws Exception {
        String order = OrderInfo.buildOrderParam("泥泞跑", "5公里", "99", "T1", "http://api.eventapp.example/notify");
        assertEquals("partner=\"2088000000000001\"&seller_id=\"pay@eventapp.example\"&out_trade_no=\"T1\""
                + "&subject=\"泥泞跑\"&body=\"5公里\"&total_fee=\"99\"&notify_url=\"http://api.eventapp.example/notify\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"", order);
        String sign = OrderInfo.signOrder(order);
        // The sign holds no line breaks, so it can be placed into the order string as one value.
        assertFalse(sign.contains("\n"));
        assertTrue(verifies(order, sign));
        // Changing the fee text must make the same sign fail.
        assertFalse(verifies(order.replace("99", "1"), sign));
        assertEquals("sign_type=\"RSA\"", OrderInfo.getSignType());
    }

    @Test
    public void payResultReadsTheStatusBetweenBraces() {
        // Each pair is a raw result and the status expected from it. The status is read only from
        // a resultStatus={...} entry at the top level. An entry without braces, one nested inside
        // memo, an empty string and null all give null.
        String[][] cases = {
                {"resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}", "9000"},
                {"memo={用户取消支付};resultStatus={6001};result={}", "6001"},
                {"resultStatus=9000;memo={}", null},
                {"memo={resultStatus={9000}}", null},
                {"", null},
                {null, null}};
        for (String[] c : cases) {
            PayResult result = new PayResult(c[0]);
            result.parse();
            assertEquals(c[0], c[1], result.getResultStatus());
        }
    }
}
