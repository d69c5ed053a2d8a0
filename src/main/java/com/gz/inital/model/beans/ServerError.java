/*
 * Error reported by the server. Constructing one logs its code and message straight away, and
 * showErrorMessage displays the message as a toast.
 */
package com.gz.inital.model.beans;

import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;

public class ServerError {
    private String type;
    private String code;
    private String message;
    private String detail;

    public ServerError(String type, String code, String message, String detail) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.detail = detail;
        // Runs after every field is assigned, so the code and message logged are the values just
        // passed in.
        logError();
    }

    public void showErrorMessage() {
        ToastUtils.showToast(message);
    }

    private void logError() {
        LogUtil.log("errorCode", code);
        LogUtil.log("errorMessage", message);
    }
}
