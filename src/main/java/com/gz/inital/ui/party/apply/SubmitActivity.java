/*
 * Sign-up form screen that collects the participant's name, emergency contact, T-shirt size and
 * colour, an optional coupon and agreement to the disclaimer, then hands these values to
 * CheckSubmitInfoActivity. It reads the event from the static PartyInfoActivity.currentParty, so
 * that field must be set before this screen opens. It registers itself with ApplyManager so later
 * steps can finish it. validate runs silently on focus changes, grid clicks and checkbox toggles
 * to keep the submit button's selected state in step with the form, and runs with toasts when
 * submit is tapped. A coupon is checked with the server and, on success, rewrites the party's
 * cost.
 */
package com.gz.inital.ui.party.apply;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.adapter.BaseListAdapter;
import com.gz.inital.adapter.SubmitGridAdapter;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.SubmitInfo;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.ui.PrincipleActivity;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.ToastUtils;
import com.gz.inital.util.ValidatorUtil;
import com.gz.inital.util.ViewUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 信息填写 界面
 */
public class SubmitActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    // 用于显示手机号
    @ViewInject(id = R.id.tv_mobile)
    private TextView tvMobile;
    @ViewInject(id = R.id.tv_submit)
    private TextView tvSubmit;
    @ViewInject(id = R.id.tv_info)
    private TextView tvInfo;
    @ViewInject(id = R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(id = R.id.tv_sure)
    private TextView tvSure;

    @ViewInject(id = R.id.et_name)
    private EditText etName;
    @ViewInject(id = R.id.et_emergency_name)
    private EditText etEmergencyName;
    @ViewInject(id = R.id.et_emergency_phone)
    private EditText etEmergencyPhone;
    @ViewInject(id = R.id.et_discount)
    private EditText etDiscount;

    @ViewInject(id = R.id.cb_principle)
    private CheckBox cbPrinciple;

    @ViewInject(id = R.id.gv_color)
    private GridView gvColor;
    @ViewInject(id = R.id.gv_size)
    private GridView gvSize;

    /**
     * Both adapters are always created in initView, even when there is no config, because validate
     * and onClick read their items and selectedPosition unconditionally.
     */
    private SubmitGridAdapter colorAdapter;
    private SubmitGridAdapter sizeAdapter;
    // 缓存查询到的 SubmitInfo 信息
    private SubmitInfo submitInfo;

    // 活动费用说明的格式, %s 为金额
    private String costInfoFormat;

    public SubmitActivity() {
        super(R.layout.act_apply);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Registered here and removed in onDestroy, so ApplyManager.finishAll only reaches
        // instances that have not been destroyed.
        ApplyManager.getInstance().addActivity(this);
        titleImage.setImageResource(R.drawable.act_apply_title);
        leftView.setVisibility(View.VISIBLE);

        // 初始化 T恤颜色 / 尺码选择
        Party.Config config = PartyInfoActivity.currentParty.getRegisterConfig();

        if (config != null) {
            ArrayList<String> colors = config.getTshirtColor();
            colorAdapter = new SubmitGridAdapter(colors, this);
            setupGrid(gvColor, colorAdapter, colors);

            ArrayList<String> sizes = config.getTshirtSize();
            sizeAdapter = new SubmitGridAdapter(sizes, this);
            setupGrid(gvSize, sizeAdapter, sizes);
        } else {
            // 无报名配置时没有 T恤 可选, 空的适配器让校验跳过尺码和颜色
            colorAdapter = new SubmitGridAdapter(new ArrayList<String>(), this);
            sizeAdapter = new SubmitGridAdapter(new ArrayList<String>(), this);
        }

        // getCost() is inserted as is, so a cost of "100" gives the sentence with 金额100元.
        costInfoFormat = "活动费用：金额%s元，含比赛入场券一张，限量T恤一件，能量背包一个，场地服务等";
        tvMobile.setText(getString(R.string.act_apply_mobile) + "   " + ProjectApplication.getCurrentUser().getMobile());
        tvInfo.setText(String.format(costInfoFormat, PartyInfoActivity.currentParty.getCost()));
        tvPrice.setText(getString(R.string.act_apply_price) + PartyInfoActivity.currentParty.getCost() + "元");
        // The coupon field starts empty, so the confirm button starts selected and unclickable;
        // afterTextChanged flips both as text is entered or cleared.
        tvSure.setSelected(true);
        tvSure.setClickable(false);

        // Only focus changes, not keystrokes, revalidate these text fields, so the submit button's
        // state updates when the user enters or leaves a field.
        etName.setOnFocusChangeListener(this);
        etEmergencyPhone.setOnFocusChangeListener(this);
        etEmergencyName.setOnFocusChangeListener(this);
        cbPrinciple.setOnCheckedChangeListener(this);
        etDiscount.addTextChangedListener(this);

        initPrincipleText();

        // Runs after the listeners are attached, but refilling text does not trigger validate,
        // because these fields only have focus listeners.
        restoreSubmitInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the entry keeps ApplyManager from holding this destroyed screen.
        ApplyManager.getInstance().removeActivity(this);
    }

    /**
     * 获取缓存中之前填写的信息
     */
    private void restoreSubmitInfo() {
        // A null cache, or a cache without a form, leaves the fields empty; size and colour
        // selections are never restored.
        submitInfo = ApplyManager.getInstance().getSubmitInfo();
        if (submitInfo != null) {
            SubmitInfo.Form form = submitInfo.getForm();
            if (form != null) {
                etName.setText(form.getName());
                etEmergencyPhone.setText(form.getEmergencyContactPhone());
                etEmergencyName.setText(form.getEmergencyContact());
            }
        }

    }

    private void setupGrid(GridView list, BaseListAdapter adapter, ArrayList<String> data) {
        // Both grids share this activity as their item listener; onItemClick tells them apart by
        // the parent view's id.
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ViewUtils.fitGridViewHeight(list, adapter, 3);
    }

    private boolean isChinese() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        return lang.endsWith("zh");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping confirm with an empty coupon field does nothing, and afterTextChanged also
            // makes the button unclickable in that state.
            case R.id.tv_sure:
                // 验证优惠码
                if (!TextUtils.isEmpty(etDiscount.getText().toString())) {
                    useCoupon();
                }
                break;

            case R.id.tv_submit:
                // validate(true) shows the first failing rule as a toast and stops the hand-off.
                if (validate(true)) {
                    Intent intent = new Intent(this, CheckSubmitInfoActivity.class);
                    intent.putExtra("name", etName.getText().toString());
                    intent.putExtra("emergency_name", etEmergencyName.getText().toString());
                    intent.putExtra("emergency_phone", etEmergencyPhone.getText().toString());
                    // selectedPosition is an index into the grid's list, and can be -1 only when
                    // that list is empty, because validate rejects -1 for a non-empty grid.
                    intent.putExtra("color", colorAdapter.selectedPosition);
                    intent.putExtra("size", sizeAdapter.selectedPosition);
                    intent.putExtra("cost", "");

                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /** 校验 用户输入的信息. 是否提醒用户请示信息 */
    public boolean validate(boolean toastWarn) {
        // The checks run in a fixed order: name, emergency contact name, emergency phone present,
        // size chosen, colour chosen, phone format, disclaimer agreed. They stop at the first
        // failure, so at most one toast is shown. Every failure clears tvSubmit's selected state
        // and only full success sets it, so that state always reflects the most recent validation.
        String name = etName.getText().toString();
        boolean result = false;
        if (!checkEmpty(toastWarn, name, R.string.act_submit_null_name)) {
            String ename = etEmergencyName.getText().toString();
            if (!checkEmpty(toastWarn, ename, R.string.act_submit_null_emergency_name)) {
                String phone = etEmergencyPhone.getText().toString();
                if (!checkEmpty(toastWarn, phone, R.string.act_submit_null_emergency_phone)) {
                    // 检查T恤码数
                    if (!sizeAdapter.getItems().isEmpty() && sizeAdapter.selectedPosition == -1) {
                        if (toastWarn) {
                            ToastUtils.showToast(getString(R.string.act_submit_null_size));
                        }
                        tvSubmit.setSelected(false);
                    } else if (!colorAdapter.getItems().isEmpty() && colorAdapter.selectedPosition == -1) {
                        // 检查T恤颜色
                        if (toastWarn) {
                            ToastUtils.showToast(getString(R.string.act_submit_null_color));
                        }
                        tvSubmit.setSelected(false);
                    } else if (!ValidatorUtil.isMobile(etEmergencyPhone.getText().toString())) {
                        if (toastWarn) {
                            ToastUtils.showToast(getString(R.string.act_submit_wrong_emergency_phone));
                        }
                        tvSubmit.setSelected(false);
                    } else if (!cbPrinciple.isChecked()) {
                        if (toastWarn) {
                            ToastUtils.showToast(getString(R.string.act_submit_null_not_agree));
                        }
                        tvSubmit.setSelected(false);
                    } else {
                        tvSubmit.setSelected(true);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /** 返回 true 表示输入为空 */
    private boolean checkEmpty(boolean toast, String value, int resId) {
        // Besides reporting that the value is empty, an empty value also clears tvSubmit's
        // selected state, which validate relies on in its early-exit branches.
        boolean result = false;
        if (TextUtils.isEmpty(value)) {
            // 是否提醒用户填写
            if (toast) {
                ToastUtils.showToast(getString(resId));
            }
            tvSubmit.setSelected(false);
            result = true;
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing "A" gives selected false and clickable true; deleting it restores selected true
        // and clickable false.
        boolean isNull = TextUtils.isEmpty(s);
        tvSure.setSelected(isNull);
        tvSure.setClickable(!isNull);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is ignored, so gaining focus and losing focus both revalidate silently.
        validate(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_color:
                // Stores the tapped index and redraws the grid with the new selectedPosition.
                colorAdapter.selectedPosition = position;
                colorAdapter.notifyDataSetChanged();
                break;
            case R.id.gv_size:
                sizeAdapter.selectedPosition = position;
                sizeAdapter.notifyDataSetChanged();
                break;
        }
        // Runs for either grid, so picking the last missing item can make tvSubmit selected right
        // away.
        validate(false);
    }

    private void useCoupon() {
        AjaxParams params = new AjaxParams();
        params.put("activityId", PartyInfoActivity.currentParty.getActivityId());
        params.put("couponCode", etDiscount.getText().toString());

        HttpClientHolder.getClient().post("http://api.appserver.example/app/activityRegister/coupon/use", params, new LoadingAjaxCallBack("", this, true) {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                // No branch here handles an unsuccessful response; this callback reacts only to
                // success.
                JSONObject data = ResponseParser.parse(obj.toString());
                if (ResponseParser.isSuccess(data)) {
                    // 解析修改的参数
                    JSONObject info = data.optJSONObject("data");
                    if (info != null) {
                        // This overwrites the shared party's cost, so other screens that read
                        // currentParty also see the discounted amount. optString yields an empty
                        // string if payAmount is absent. For example, payAmount "80" makes tvPrice
                        // show the price label followed by 80元.
                        PartyInfoActivity.currentParty.setCost(info.optString("payAmount"));
                        SubmitActivity.this.tvInfo.setText(String.format(SubmitActivity.this.costInfoFormat, PartyInfoActivity.currentParty.getCost()));
                        SubmitActivity.this.tvPrice.setText(SubmitActivity.this.getString(R.string.act_apply_price) + PartyInfoActivity.currentParty.getCost() + "元");

                        ToastUtils.showToast("优惠码验证成功");

                    }

                }
            }
        });
    }

    /** 初始化免责声明. 部分字段高亮点击显示 */
    private void initPrincipleText() {
        SpannableString spanStr = new SpannableString(getString(R.string.act_apply_warn));
        // The positions are character indices with an exclusive end, so characters 6 to 9 of
        // act_apply_warn are coloured; the string must be at least 10 characters long, or setSpan
        // throws.
        spanStr.setSpan(new ForegroundColorSpan(Color.WHITE), 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same range and draws it white and underlined, replacing
        // the default link colour.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SubmitActivity.this, PrincipleActivity.class);
                intent.putExtra("data", "合作免责声明");
                ActivityUtil.startActivity(SubmitActivity.this, intent);
            }
        }, 6, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cbPrinciple.setText(spanStr);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the checkbox
        // label.
        cbPrinciple.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking or unticking revalidates silently, so agreeing last can complete the form.
        validate(false);
    }
}
