/*
 * Phone-number login with an SMS verification code. The code request goes through SMSSDK, whose
 * callback is relayed to a Handler, and the login itself is a POST of the phone and the code. A
 * successful code request starts a 60-second countdown that disables the get-code button. Its
 * start time is saved in preferences under "LoginActivity", so reopening the screen within 60
 * seconds resumes the remaining time. A successful login needs both a success response and a
 * stored cookie; it then clears the saved countdown, stores the user in ProjectApplication, and
 * either finishes or moves on to PersonInfoActivity.
 */
package com.gz.inital.ui.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.User;
import com.gz.inital.model.beans.factory.UserFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.PrincipleActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.PreferenceUtil;
import com.gz.inital.util.ValidatorUtil;
import com.gz.inital.util.ToastUtils;
import com.gz.inital.widget.LoadingDialog;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 登录验证界面<br />
 * 使用 SMSSDK 发送短信验证码
 */
public class LoginActivity extends BaseActivity {
    /**
     * Used as msg.what for failed SMSSDK callbacks; it must differ from
     * SMSSDK.EVENT_GET_VERIFICATION_CODE so that handleMessage can tell the two apart.
     */
    private static final int WHAT_ERROR = 947;

    // login widget: phone, verify code. 点击获取验证码 即startCountdown
    @ViewInject(id = R.id.et_phone)
    EditText etPhone;
    @ViewInject(id = R.id.et_code)
    EditText etCode;
    @ViewInject(id = R.id.tv_get_code)
    TextView tvGetCode;

    @ViewInject(id = R.id.tv_sure)
    TextView tvSure;
    // bottom protocol
    @ViewInject(id = R.id.tv_protocol)
    TextView tvProtocol;

    /**
     * Created on each get-code tap, and cancelled by handleMessage on either outcome and again in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;
    private CountDownTimer countDownTimer;
    /** start the countdown time */
    private long countdownStartTime;
    /**
     * The suffix appended to the remaining seconds on the get-code button; it is set in initData.
     */
    private String waitText;

    /**
     * handler is declared after this field but is only read inside afterEvent, which runs after
     * construction has finished.
     */
    private EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            // The result is forwarded to handler instead of touching views here, so all UI work
            // happens in handleMessage on the handler's looper.
            Message msg = LoginActivity.this.handler.obtainMessage();
            // -1: 回调成功
            if (result == SMSSDK.RESULT_COMPLETE) {
                // 2: 验证码已发送
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    msg.what = event;
                }
            } else {
                // 回调异常
                msg.what = WHAT_ERROR;
                // data is assumed to be a Throwable, because handleMessage casts msg.obj to one.
                msg.obj = data;
            }
            // A message is sent for every callback; completed events other than the code request
            // keep what at 0, match no case in handleMessage, and are ignored.
            LoginActivity.this.handler.sendMessage(msg);
        }
    };

    public LoginActivity() {
        super(R.layout.act_login);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                    // Saving the start time lets initData resume the rest of the countdown if the
                    // screen is reopened within 60 s.
                    LoginActivity.this.startCountdown(60000);
                    LoginActivity.this.countdownStartTime = System.currentTimeMillis();
                    PreferenceUtil.putLong(LoginActivity.this, "LoginActivity", LoginActivity.this.countdownStartTime);
                    if (LoginActivity.this.loadingDialog != null)
                        LoginActivity.this.loadingDialog.cancel();
                    break;
                case WHAT_ERROR:
                    ((Throwable) msg.obj).printStackTrace();
                    if (LoginActivity.this.loadingDialog != null)
                        LoginActivity.this.loadingDialog.cancel();
                    ToastUtils.showToast("验证码发送失败");
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // 获取上次访问此界面时 start count down 时间
        countdownStartTime = PreferenceUtil.getLong(this, "LoginActivity", 0L);
        long now = System.currentTimeMillis();
        // 再次进入程序 time interval less than 60s
        if (now - countdownStartTime < 60000) {
            // For example, a code sent 20 s ago gives now minus start equal to 20000, so the
            // countdown resumes with 40000 ms; a stored 0, meaning never sent or reset after
            // login, always exceeds 60000 and starts nothing.
            startCountdown(60000 - (now - countdownStartTime));
        }
        // CountDownTimer posts its first tick instead of running it inside start, so waitText is
        // already set when the first countdown text is built.
        waitText = getString(R.string.login_wait);
    }

    @Override
    protected void onDestroy() {
        // The timer and dialog are stopped before the screen goes; afterwards every SMSSDK handler
        // is unregistered, not only this screen's.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (loadingDialog != null)
            loadingDialog.cancel();
        // 注销 SMSSDK 回调
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        titleImage.setImageResource(R.drawable.act_login_title);
        leftView.setVisibility(View.VISIBLE);

        initProtocol();

        // Registered on each creation and removed in onDestroy; it must be in place before any
        // get-code tap, or the result never reaches handler.
        SMSSDK.registerEventHandler(smsEventHandler);

        etPhone.clearFocus();
        etCode.clearFocus();
    }

    /** 初始化底部服务条款, 末尾部分文字高亮可点击 */
    private void initProtocol() {
        SpannableString spanStr = new SpannableString(getString(R.string.login_protocal));
        int length = spanStr.length();
        // This highlights the six characters before the last one: for a 20-character string, start
        // is 13 and end is 19 (exclusive), leaving the final character plain.
        int start = length - 7;
        int end = length - 1;
        spanStr.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrincipleActivity.class);
                intent.putExtra("data", "服务条款");
                ActivityUtil.startActivity(LoginActivity.this, intent);
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvProtocol.setText(spanStr);
        // Without this movement method, the ClickableSpan would not respond to taps.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // validateLogin shows its own toasts; login runs only when both the phone and the
                // code pass.
                if (validateLogin()) {
                    // 发送登录请求
                    login();
                }
                break;

            case R.id.tv_get_code:
                if (validatePhone()) {
                    //request the verification code
                    ToastUtils.showToast("正在请求");
                    // The request is asynchronous; success or failure arrives later through
                    // smsEventHandler and handler, which also dismiss the loading dialog.
                    SMSSDK.getVerificationCode("86", etPhone.getText().toString());
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    if (!isFinishing())
                        loadingDialog.show();
                }
                break;

            default:
                break;
        }
    }

    public boolean validateLogin() {
        String toast = "";
        boolean valid = true;
        // validatePhone runs first and shows its own toast, and a missing code then produces a
        // second toast, so a bad phone with an empty code shows two messages in turn.
        if (!validatePhone())
            valid = false;
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast = "请输入验证码";
            valid = false;
        }
        ToastUtils.showToast(toast);
        return valid;
    }

    public boolean validatePhone() {
        String toast = "";
        boolean valid = true;
        // validate phone
        String phone = etPhone.getText().toString();
        boolean isNull = TextUtils.isEmpty(phone);
        if (isNull) {
            valid = false;
            toast = "请输入手机号";
        }
        // 验证手机号合法性. 如果输入非法不显示 非空提示toast,只显示 手机号非法提示
        if (!ValidatorUtil.isMobile(phone) && !isNull) {
            toast = "手机号输入不正确";
            valid = false;
        }
        ToastUtils.showToast(toast);
        return valid;
    }

    /** Login, 发送服务端 */
    private void login() {
        AjaxParams params = new AjaxParams();
        params.put("mobile", etPhone.getText().toString());
        params.put("verificationCode", etCode.getText().toString());

        HttpClientHolder.getClient().post("http://api.appserver.example/app/user/login", params, new LoadingAjaxCallBack("", this, true) {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                JSONObject data = ResponseParser.parse(obj.toString());
                if (ResponseParser.isSuccess(data)) {
                    try {
                        // Resetting the saved start time to 0 means the next visit starts no
                        // countdown; onFinish is called directly to re-enable the button, and it
                        // also cancels the timer.
                        LoginActivity.this.countdownStartTime = 0;
                        PreferenceUtil.putLong(LoginActivity.this, "LoginActivity", LoginActivity.this.countdownStartTime);
                        if (LoginActivity.this.countDownTimer != null)
                            LoginActivity.this.countDownTimer.onFinish();
                        // 检查是否已保存登录 cookie
                        if (ProjectApplication.getCookieStore().getCookies().isEmpty()) {
                            // A success response without a stored cookie still counts as a failed
                            // login, and the user stays on this screen.
                            ToastUtils.showToast("登录验证失败,请重新验证!");
                        } else {
                            JSONObject object = data.optJSONObject("data");
                            // If data is missing, object is null and the resulting exception is
                            // caught below, where it shows the login-failure toast.
                            User user = UserFactory.getUser(object.optString("user"));
                            // 保存到当前application 为之后process 使用
                            ProjectApplication.setCurrentUser(user);
                            // When isRegister is false the screen just closes; when it is true,
                            // PersonInfoActivity opens with isRegister set and this screen also
                            // closes.
                            if (!user.isRegister()) {
                                LoginActivity.this.finish();
                            } else {
                                // 注册 通过登录方式完善用户信息
                                Intent intent = new Intent(LoginActivity.this, PersonInfoActivity.class);
                                intent.putExtra("isRegister", user.isRegister());
                                ActivityUtil.startActivity(LoginActivity.this, intent);
                                LoginActivity.this.finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(LoginActivity.this.getString(R.string.login_faile));
                    }
                } else {
                    ToastUtils.showToast(LoginActivity.this.getString(R.string.login_faile));
                }
            }
        });
    }

    /**
     * Disables and marks the get-code button, replaces any running timer, and ticks once per
     * second. The counter starts at time/1000 and is decremented before each display, so a 60000
     * ms run shows 59 first, and a resumed 45500 ms run starts at 45 and shows 44. onFinish
     * restores the button's text, clickability and selection.
     */
    public void startCountdown(final long time) {
        tvGetCode.setClickable(false);
        tvGetCode.setSelected(true);
        if (countDownTimer != null) {
            // Cancelling the previous timer keeps two timers from writing the button text at once.
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            // 剩余秒数
            private int remainingSeconds = (int) (time / 1000);

            @Override
            public void onTick(long millisUntilFinished) {
                --remainingSeconds;
                LoginActivity.this.tvGetCode.setText(remainingSeconds + LoginActivity.this.waitText);
            }

            @Override
            public void onFinish() {
                LoginActivity.this.tvGetCode.setClickable(true);
                LoginActivity.this.tvGetCode.setSelected(false);
                LoginActivity.this.tvGetCode.setText(LoginActivity.this.getString(R.string.common_get_verify_code));
                LoginActivity.this.countDownTimer.cancel();
            }
        }.start();
    }
}
