/*
 * Lets the user pay for a registration within a time limit. initData reads the cost, retain
 * seconds, title, content and activity id that CheckSubmitInfoActivity sent, and initView starts
 * the countdown and shows the amount. Tapping the pay view asks the server to initialise an Alipay
 * order, signs the returned fields and runs PayTask on a worker thread. payHandler reads the
 * result and, for the success or pending status, polls the server every three seconds until it
 * reports Paid, then closes the apply flow and opens PayResultActivity. The closed flag and the
 * timer cancel in finish stop polling and ticking once the screen leaves.
 */
package com.gz.inital.ui.party.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.PayInfo;
import com.gz.inital.model.beans.User;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.pay.OrderInfo;
import com.gz.inital.pay.PayResult;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.DateUtils;
import com.gz.inital.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SelectPayActivity extends BaseActivity implements View.OnClickListener
{

    @ViewInject(id = R.id.tv_count)
    private TextView countText;

    @ViewInject(id = R.id.tv_time_limit)
    private TextView timeLimitText;

    private String cost;

    /**
     * Seconds left to pay, or -1 when the extra is missing. onTick decrements it once per tick to
     * print the remaining time.
     */
    private long remainTime;

    private String orderTitle;

    private String orderContent;

    /**
     * The cancel dialog currently shown; showCancelDialog replaces it. It is null until the right
     * text is first tapped.
     */
    private Dialog cancelDialog;

    private CountDownTimer countDownTimer;

    /**
     * Set in finish and onDestroy so that checkPayStatus stops rescheduling itself once the screen
     * is leaving.
     */
    private boolean closed = false;

    private String activityId;

    public SelectPayActivity()
    {
        super(R.layout.act_select_pay);
    }

    @Override
    protected void initData()
    {
        cost = getIntent().getStringExtra("cost");
        remainTime = getIntent().getLongExtra("remainTime", -1);
        orderTitle = getIntent().getStringExtra("title");
        orderContent = getIntent().getStringExtra("content");

        activityId = getIntent().getStringExtra("id");
    }

    @Override
    protected void onDestroy()
    {
        closed = true;
        super.onDestroy();

    }

    @Override
    public void finish()
    {
        closed = true;
        // Cancelling the timer here stops later ticks from updating the view, and stops onFinish
        // from calling finishAll after this screen has closed.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.finish();
    }

    @Override
    protected void initView()
    {
        titleImage.setImageResource(R.drawable.act_select_pay_title);
        leftView.setVisibility(View.VISIBLE);

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.act_select_pay_cancel));
        rightText.setOnClickListener(this);

        if (remainTime > 0)
        {
            // The total runs remainTime * 1000 ms with one-second ticks. For example, 900 seconds
            // gives a 900000 ms timer.
            countDownTimer = new CountDownTimer(remainTime * 1000, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // The field is decremented rather than derived from millisUntilFinished.
                    // Starting from 900, the first tick shows 899.
                    remainTime--;
                    String timeStr = DateUtils.formatDuration(remainTime);
                    String fullStr = String.format("支付倒计时:%s", timeStr);
                    SpannableString sp = new SpannableString(fullStr);
                    // The formatted duration ends the string, so start is the total length minus
                    // its length. Only that tail is coloured white.
                    int start = fullStr.length() - timeStr.length();
                    int end = sp.length();
                    sp.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    timeLimitText.setText(sp);
                }

                @Override
                public void onFinish()
                {
                    // On timeout, every screen registered with ApplyManager is finished, and then
                    // this one.
                    ApplyManager.getInstance().finishAll();
                    finish();
                }
            };
            countDownTimer.start();
        }
        else
        {
            // Without a positive retain time no timer runs, and only the bare label is shown.
            timeLimitText.setText("支付倒计时:");
        }

        if (!TextUtils.isEmpty(cost))
        {
            String fullStr = String.format("支付金额:%s元", cost);
            SpannableString sp = new SpannableString(fullStr);
            // The span covers the amount plus the trailing unit character. For cost "50", fullStr
            // has length 8, so the span runs from 8 - 2 - 1 = 5 to 8 and colours "50元".
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#d61d1d")), fullStr.length() - cost.length() - 1,
                    fullStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            countText.setText(sp);
        }

    }

    @Override
    public void onClick(View v)
    {
        // This listener also serves the dialog buttons, because showCancelDialog registers this
        // activity on them. The positive, negative and close ids only occur while cancelDialog
        // exists.
        switch (v.getId())
        {
            case R.id.tv_bao :
                initPay("Alipay");
                break;
            case R.id.tv_right :
                showCancelDialog(getString(R.string.act_apy_warn));
                break;
            case R.id.iv_positive :
                // The dialog closes at once. The screen finishes later, and only if the cancel
                // request succeeds.
                cancelPay(activityId);
                cancelDialog.cancel();
                break;
            case R.id.iv_negative :
            case R.id.iv_cancel :
                cancelDialog.cancel();
                break;
            default :
                break;
        }
    }

    /**
     * Only the "Alipay" reply is handled, and the coupon code is always sent empty.
     */
    private void initPay(final String payType)
    {
        AjaxParams params = new AjaxParams();
        params.put("activityId", activityId);
        params.put("payType", payType);
        params.put("couponCode", "");
        HttpClientHolder.getClient().post("http://api.eventapp.example/app/activityRegister/pay/init", params,
                new LoadingAjaxCallBack("", SelectPayActivity.this, true)
                {
                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);
                        JSONObject res = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(res))
                        {
                            if (payType.equals("Alipay"))
                            {
                                // The "data" JSON is parsed as PayInfo with an AliPay part. Its
                                // trade number, notify URL and amount feed the signed order.
                                PayInfo<PayInfo.AliPay> payInfo = JsonUtil.fromJson(
                                        res.optString("data"), new TypeToken<PayInfo<PayInfo.AliPay>>()
                                        {
                                        }.getType());
                                startAlipay(payInfo.getAlipay().getOut_trade_no(), payInfo.getAlipay().getNotify_url(),
                                        payInfo.getAmount());
                            }
                        }
                    }
                });
    }

    /**
     * Polling stops when the activity is finishing or closed. A Paid status moves on, and any
     * other status inside a data object retries after 3 s. A non-success reply, or one without
     * data, ends the polling.
     */
    private void checkPayStatus()
    {
        if (isFinishing() || closed)
        {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("activityId", activityId);
        HttpClientHolder.getClient().post("http://api.eventapp.example/app/activityRegister/clientPayCompleted",
                params, new LoadingAjaxCallBack("", SelectPayActivity.this, true)
                {
                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);
                        JSONObject res = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(res))
                        {
                            JSONObject data = res.optJSONObject("data");
                            if (data != null)
                            {
                                String payStatus = data.optString("payStatus");
                                if (payStatus.equals("Paid"))
                                {
                                    // Closes the earlier apply screens registered with
                                    // ApplyManager. The result screen then opens, and finish
                                    // closes this screen itself.
                                    ApplyManager.getInstance().finishAll();
                                    Intent intent = new Intent(SelectPayActivity.this, PayResultActivity.class);
                                    intent.putExtra("data", data.optString("itemId"));
                                    ActivityUtil.startActivity(SelectPayActivity.this, intent);
                                    finish();
                                }
                                else
                                {
                                    // The retry goes back through checkPayStatus, whose closed and
                                    // finishing check ends the loop after the screen leaves.
                                    new Handler().postDelayed(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            checkPayStatus();
                                        }
                                    }, 3000);
                                }
                            }
                        }
                    }
                });
    }

    public void startAlipay(String tradeNumber, String notifyUrl, String price)
    {
        // An empty signature from OrderInfo aborts the payment without any message to the user.
        final String orderInfo = OrderInfo.buildOrderParam(orderTitle, orderContent, price, tradeNumber, notifyUrl);
        String sign = OrderInfo.signOrder(orderInfo);
        if (TextUtils.isEmpty(sign))
        {
            return;
        }
        try
        {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // The final string joins the order fields, the URL-encoded sign in quotes, and the
        // sign-type pair from OrderInfo, separated by &.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + OrderInfo.getSignType();

        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // PayTask.pay blocks until the payment flow returns, so it runs on its own thread.
                // The result string reaches payHandler as what = 1.
                PayTask alipay = new PayTask(SelectPayActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the activity, so it handles messages on that thread and can show toasts and
     * start the poll.
     */
    private Handler payHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1 :
                {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // On "9000" the cached user is marked VIP locally before the server has
                    // confirmed. Polling then waits for the Paid status.
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        Toast.makeText(SelectPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        User user = ProjectApplication.getCurrentUser();
                        if (user != null)
                        {
                            user.setUserType(User.Type.VIP);
                            ProjectApplication.setCurrentUser(user);
                        }
                        checkPayStatus();
                    }
                    else if (TextUtils.equals(resultStatus, "8000"))
                    {
                        // "8000" polls as well, because only the server's Paid status moves on.
                        // Every other status shows the failure toast and leaves the user on this
                        // screen.
                        checkPayStatus();
                        Toast.makeText(SelectPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        Toast.makeText(SelectPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default :
                    break;
            }
        };
    };

    private void showCancelDialog(String message)
    {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        TextView mTvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        mTvMessage.setText(message);
        // 确认按钮
        ImageView mBtSure = (ImageView) dialogView.findViewById(R.id.iv_positive);
        mBtSure.setImageResource(R.drawable.act_select_pay_give_up_selector);
        mBtSure.setOnClickListener(this);
        // 取消按钮
        ImageView mBtCancel = (ImageView) dialogView.findViewById(R.id.iv_negative);
        mBtCancel.setImageResource(R.drawable.act_select_pay_continue_selector);
        mBtCancel.setOnClickListener(this);

        dialogView.findViewById(R.id.iv_cancel).setOnClickListener(this);

        // Any earlier dialog is cancelled first, so that cancelDialog always refers to the one on
        // screen.
        if (cancelDialog != null)
        {
            cancelDialog.cancel();
        }
        cancelDialog = new Dialog(this, R.style.custom_dialog);
        cancelDialog.setContentView(dialogView);
        // The back key closes the dialog, but a touch outside it does not.
        cancelDialog.setCancelable(true);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
    }

    private void cancelPay(String activityId)
    {
        AjaxParams params = new AjaxParams();
        params.put("activityId", activityId);
        HttpClientHolder.getClient().post("http://api.eventapp.example/app/activityRegister/pay/cancel", params,
                new LoadingAjaxCallBack("", SelectPayActivity.this, true)
                {
                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);
                        JSONObject res = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(res))
                        {
                            // Reports RESULT_OK to whatever started this screen, then closes it. A
                            // failed cancel reply leaves the screen open.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }
}
