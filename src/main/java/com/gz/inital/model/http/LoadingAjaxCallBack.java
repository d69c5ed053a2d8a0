/*
 * Wraps an HTTP callback so a loading dialog covers the request from onStart until it succeeds or
 * fails. A subclass that overrides onSuccess or onFailure must call super, or the dialog stays
 * open.
 */
package com.gz.inital.model.http;

import android.content.Context;

import com.gz.inital.util.LogUtil;
import com.gz.inital.widget.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 请求回调: showLoading 为 true 时, 请求期间显示 LoadingDialog, 结束(成功或失败)后关闭
 */
public class LoadingAjaxCallBack extends AjaxCallBack<Object> {

    /**
     * Prefix for the failure log line. For example, message "login" with errorNo 500 logs "login
     * 500 " followed by strMsg.
     */
    private String message;
    private Context context;
    private boolean showLoading;
    private LoadingDialog loadingDialog;

    public LoadingAjaxCallBack(String message, Context context, boolean showLoading) {
        this.message = message;
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a context no dialog can be built, so the request runs silently and
        // dismissLoading finds nothing to close.
        if (showLoading && context != null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        dismissLoading();
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        dismissLoading();
        LogUtil.e(message + " " + errorNo + " " + strMsg);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Dropping the reference means a second dismiss call does nothing, and a new onStart
        // builds a fresh dialog.
        loadingDialog = null;
    }
}
