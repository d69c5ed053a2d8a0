/*
 * Check-in screen built on the ZBar capture activity: a decoded QR code, or a code typed into the
 * text field, is posted to the server, and the server's reply message is shown in a dialog.
 * Scanning resumes by itself 2 seconds after each decode. One click listener handles both the
 * verify button and the dialog's close buttons, and only one result dialog exists at a time.
 */
package com.gz.inital.ui.person;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.util.ToastUtils;
import com.zbar.lib.CaptureActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 二维码扫描签到界面, 也可手动输入验证码签到
 */
public class MyCaptureActivity extends CaptureActivity implements View.OnClickListener {
    private EditText etCode;
    private TextView tvVerify;

    // 验证结果提示框
    private Dialog resultDialog;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        etCode = (EditText) findViewById(R.id.et_code);
        tvVerify = (TextView) findViewById(R.id.tv_verify);
        tvVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 用户输入验证码 验证
            case R.id.tv_verify:
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    submitCode(etCode.getText().toString(), false);
                } else {
                    ToastUtils.showToast("请输入验证码");
                }
                break;

            // 关闭验证结果提示框
            case R.id.iv_positive:
            case R.id.iv_cancel:
                // resultDialog is non-null here, because these buttons only exist inside a dialog
                // that showResultDialog has created.
                resultDialog.cancel();
                break;

            default:
                break;
        }
    }

    // 扫描到二维码后直接签到
    @Override
    public void handleDecode(String result) {
        super.handleDecode(result);
        submitCode(result, true);
        // 2s后重新扫描
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 2000 ms, restart_preview is sent to the inherited CaptureActivity handler
                // so the camera scans again; this does not wait for the request from submitCode.
                MyCaptureActivity.this.handler.sendEmptyMessage(R.id.restart_preview);
            }
        }, 2000);
    }

    private void submitCode(String code, boolean isQrCode) {
        AjaxParams params = new AjaxParams();
        // The flag chooses both the parameter name and the endpoint: qrcode for scans and code for
        // typed input.
        params.put(isQrCode ? "qrcode" : "code", code);

        HttpClientHolder.getClient().post(isQrCode ? "http://api.appserver.example/app/activity/ticket/checkin/qrcode" : "http://api.appserver.example/app/activity/ticket/checkin/code", params, new LoadingAjaxCallBack("", this, true) {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                JSONObject data = ResponseParser.parse(obj.toString());
                if (ResponseParser.isSuccess(data)) {
                    // A success without a data object, or a failure without an error object, shows
                    // no dialog at all.
                    JSONObject info = data.optJSONObject("data");
                    if (info != null) {
                        MyCaptureActivity.this.showResultDialog(info.optString("info"));
                    }
                } else {
                    // 取出 error message
                    JSONObject error = data.optJSONObject("error");
                    if (error != null) {
                        MyCaptureActivity.this.showResultDialog(error.optString("message"));
                    }
                }

            }
        });
    }

    private void showResultDialog(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        ImageView positive = (ImageView) view.findViewById(R.id.iv_positive);
        positive.setImageResource(R.drawable.common_sure_text);
        positive.setOnClickListener(this);
        ImageView negative = (ImageView) view.findViewById(R.id.iv_negative);
        negative.setOnClickListener(this);
        // The negative button is hidden, which leaves the positive and cancel buttons; both close
        // the dialog in onClick.
        negative.setVisibility(View.GONE);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);

        // Any dialog still open from an earlier result is cancelled first, so results do not
        // stack.
        if (resultDialog != null)
            resultDialog.cancel();

        resultDialog = new Dialog(this, R.style.custom_dialog);
        resultDialog.setContentView(view);
        resultDialog.setCancelable(true);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
    }
}
