/*
 * Checks ResponseParser on the server's reply shapes. A reply with an "error" object is no success
 * and toasts its message. A reply with "data" is a success and toasts nothing. Text that is not
 * JSON parses to an empty object rather than failing.
 */
package com.gz.inital.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gz.inital.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResponseParserTest extends AppTestSupport {

    @Test
    public void failureReplyIsNoSuccessAndToastsItsMessage() {
        JSONObject failure = ResponseParser.parse("{\"error\":{\"type\":\"BadRequest\",\"code\":\"user.code_invalid\","
                + "\"message\":\"验证码错误\",\"detail\":\"user.code_invalid\"}}");
        assertFalse(ResponseParser.isSuccess(failure));
        assertEquals("验证码错误", lastToast());

        // The toast count is taken here so the next assertion can prove the success reply showed
        // no toast.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(ResponseParser.isSuccess(ResponseParser.parse("{\"data\":{\"items\":[]}}")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, ResponseParser.parse("<html>").length());
    }
}
