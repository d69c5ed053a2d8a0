/*
 * Pulls resultStatus out of the raw Alipay result text. parse must be called before
 * getResultStatus, otherwise the status is still null. Segments other than resultStatus are
 * ignored.
 */
package com.gz.inital.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 形如 resultStatus={9000};memo={...};result={...}. 9000 为支付成功, 8000 为结果确认中.
 */
public class PayResult {

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Splits on ";" and reads only the segment that starts with resultStatus. A ";" inside
        // memo or result does not affect it.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * The text between the braces that follow "key=".
     */
    private String getValue(String content, String key) {
        // For example, "resultStatus={9000}": the prefix "resultStatus={" is 14 characters, the
        // last "}" is at index 18, and substring(14, 18) gives "9000".
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // This gives null when the prefix is missing, as in "resultStatus=9000", or when no "}"
        // follows the prefix.
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
