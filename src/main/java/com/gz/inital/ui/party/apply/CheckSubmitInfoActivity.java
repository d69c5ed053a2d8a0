/*
 * Shows a confirmation screen for a registration to the party held in
 * PartyInfoActivity.currentParty, filled from the intent extras of the previous apply step, and
 * posts that registration to the server when the submit view is tapped. initView binds the views,
 * fills them through showPartyInfo and registers the screen with ApplyManager; onDestroy removes
 * it again. showPartyInfo must run before submitRegisterInfo, because it fills name, tshirtColor
 * and tshirtSize, which the request reads. On a successful reply it opens SelectPayActivity with
 * the cost, the ticket retain time and the party's subject, description and id.
 */
package com.gz.inital.ui.party.apply;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.DateUtils;
import com.gz.inital.util.ViewInjector;

import java.lang.reflect.InvocationTargetException;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CheckSubmitInfoActivity extends BaseActivity
{

    @ViewInject(id = R.id.tv_time)
    private TextView timeText;

    @ViewInject(id = R.id.tv_location)
    private TextView locationText;

    @ViewInject(id = R.id.tv_cost)
    private TextView costText;

    @ViewInject(id = R.id.tv_person_info)
    private TextView personInfoText;

    @ViewInject(id = R.id.tv_t_shirt_info)
    private TextView tshirtInfoText;

    @ViewInject(id = R.id.tv_emergency)
    private TextView emergencyText;

    @ViewInject(id = R.id.cb_save)
    private CheckBox saveCheckBox;

    /**
     * These three fields are filled by showPartyInfo and read back by submitRegisterInfo. Colour
     * and size stay empty when the intent carries no index, so the request then sends empty
     * strings.
     */
    private String tshirtColor = "";

    private String tshirtSize = "";

    private String name = "";

    public CheckSubmitInfoActivity()
    {
        super(R.layout.act_apply_sure);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView()
    {
        titleImage.setImageResource(R.drawable.act_apply_sure_title);
        leftView.setVisibility(View.VISIBLE);

        try
        {
            // Binds the @ViewInject fields by reflection. The four reflection exceptions are
            // caught and only printed, so execution always goes on to showPartyInfo.
            ViewInjector.initViews(this);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        // Must come after the injection, because it writes into the bound TextViews.
        showPartyInfo();

        // Registering lets ApplyManager.finishAll close this screen along with the rest of the
        // apply flow. SelectPayActivity calls finishAll on timeout and on a Paid status.
        ApplyManager.getInstance().addActivity(this);
    }

    private void showPartyInfo()
    {
        // Precondition: the shared static party must already be set before this screen opens,
        // since every getter below dereferences it.
        Party party = PartyInfoActivity.currentParty;
        // 活动时间
        timeText.setText(getString(R.string.act_apply_sure_party_time) + " "
                + DateUtils.formatTimestampWithUnit(party.getActivityDate(), "yyyy年MM月dd日", 1));

        // 活动地点
        locationText.setText(getString(R.string.act_apply_sure_party_location) + " " + party.getPlace());

        // 活动费用
        costText.setText(getString(R.string.act_apply_sure_party_cost) + " " + party.getCost());

        // 姓名电话
        name = getIntent().getStringExtra("name");
        // A missing "name" extra is concatenated as the text null, and it is also stored in the
        // field that the request sends.
        personInfoText.setText(name + " " + ProjectApplication.getCurrentUser().getMobile());

        // tshirt信息
        int color = getIntent().getIntExtra("color", -1);
        // -1 is the default for an absent extra, so the colour stays empty. Otherwise the extra is
        // an index into the party's configured colour list; for example, 2 picks the third entry.
        if (color != -1)
        {
            tshirtColor = party.getRegisterConfig().getTshirtColor().get(color);
        }
        int size = getIntent().getIntExtra("size", -1);
        // Same rule as for colour: -1 means no size was chosen, and any other value indexes the
        // configured size list.
        if (size != -1)
        {
            tshirtSize = party.getRegisterConfig().getTshirtSize().get(size);
        }
        // Size comes before colour, so size "L" and colour "Red" give "L Red". With neither
        // chosen, the text is a single space.
        tshirtInfoText.setText(tshirtSize + " " + tshirtColor);

        // 紧急联系人
        emergencyText.setText(getIntent().getStringExtra("emergency_name") + " "
                + getIntent().getStringExtra("emergency_phone"));

        saveCheckBox.setChecked(true);
    }

    public void onClick(View view)
    {
        // Only the submit view does any work; every other id falls through and is ignored.
        switch (view.getId())
        {
            case R.id.tv_submit :
                submitRegisterInfo();
                break;

            default :
                break;
        }
    }

    /**
     * Builds the request from the fields that showPartyInfo filled, the current user's mobile, and
     * the emergency extras read again from the intent.
     */
    private void submitRegisterInfo()
    {
        AjaxParams params = new AjaxParams();
        params.put("activityId", PartyInfoActivity.currentParty.getActivityId());
        params.put("name", name);
        params.put("mobile", ProjectApplication.getCurrentUser().getMobile());
        params.put("emergencyContact", getIntent().getStringExtra("emergency_name"));
        params.put("emergencyContactPhone", getIntent().getStringExtra("emergency_phone"));
        params.put("tshirtSize", tshirtSize);
        params.put("tshirtColor", tshirtColor);

        // onSuccess calls super first, then goes on only when ResponseParser reports success. Any
        // other reply ends here, with no further action in this method.
        HttpClientHolder.getClient().post("https://api.eventapp.example/app/activityRegister/update", params,
                new LoadingAjaxCallBack("", CheckSubmitInfoActivity.this, true)
                {
                    @Override
                    public void onSuccess(Object t)
                    {
                        super.onSuccess(t);

                        JSONObject res = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(res))
                        {
                            JSONObject data = res.optJSONObject("data");
                            String cost = PartyInfoActivity.currentParty.getCost();
                            // This value becomes SelectPayActivity's countdown in seconds. optLong
                            // gives 0 when the key is absent, and that makes the next screen show
                            // the label without a timer.
                            long remainTime = data.optLong("ticketRetainDurationSeconds");

                            Intent intent = new Intent(CheckSubmitInfoActivity.this, SelectPayActivity.class);
                            intent.putExtra("cost", cost);
                            intent.putExtra("remainTime", remainTime);
                            intent.putExtra("title", PartyInfoActivity.currentParty.getSubject());
                            intent.putExtra("content", PartyInfoActivity.currentParty.getDescs());
                            intent.putExtra("id", PartyInfoActivity.currentParty.getActivityId());
                            ActivityUtil.startActivity(CheckSubmitInfoActivity.this, intent);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the screen so ApplyManager stops holding an activity that has been destroyed.
        ApplyManager.getInstance().removeActivity(this);
    }

}
