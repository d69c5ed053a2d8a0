/*
 * Lists the user's party registrations with cursor paging and routes each tap by its registration
 * status. The first page is requested once from initListView. onDataLoaded clears the adapter when
 * the lastNumber cursor is empty and appends otherwise. A Paying row first fetches its
 * registration, so the pay screen can open with the remaining ticket time and cost.
 */
package com.gz.inital.ui.person;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.gz.inital.R;
import com.gz.inital.adapter.MyPartyAdapter;
import com.gz.inital.model.beans.MyParty;
import com.gz.inital.model.beans.SubmitInfo;
import com.gz.inital.model.beans.factory.MyPartyFactory;
import com.gz.inital.model.beans.factory.SubmitInfoFactory;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.party.apply.SelectPayActivity;
import com.gz.inital.ui.template.BaseListActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 *@todo:我的活动
 */
public class MyPartyActivity extends BaseListActivity implements AdapterView.OnItemClickListener{

    public MyPartyActivity(){
        super(R.layout.act_my_party);
    }

    @Override
    public void initListView() {

        titleImage.setImageResource(R.drawable.act_my_party);
        rightView.setVisibility(View.VISIBLE);

        adapter = new MyPartyAdapter(new ArrayList<MyParty>(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The list loads only here, when the list view is set up; unlike MyGoodsActivity there is
        // no reload on resume.
        loadList(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadList(boolean isInit) {
        AjaxParams params = new AjaxParams();
        params.put("lastNumber", lastNumber);
        requestList(params, "https://api.service.example/app/activity/myActivity/list", false);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {

        if (ResponseParser.isSuccess(jsonObject)) {
            boolean isEmpty = TextUtils.isEmpty(lastNumber);
            if (isEmpty)
            {
                // The list is cleared before parsing, so a first page that fails to parse leaves
                // the screen empty.
                adapter.clear();
            }

            try {
                ArrayList<MyParty> myPartyList = MyPartyFactory.generateParties(
                        jsonObject.optJSONObject("data").optString("records"));

                if (!myPartyList.isEmpty())
                {
                    adapter.getItems().addAll(myPartyList);
                    // Stored only when records came back, so an empty page keeps the old cursor
                    // and the next request asks for the same page again.
                    lastNumber = jsonObject.optJSONObject("data").optString("lastNumber");
                }else if (!isEmpty)
                {
                    ToastUtils.showToast(getString(R.string.common_has_no_more));
                }
            }catch (RuntimeException e)
            {
                // Missing data or a parse failure lands here; the adapter is still refreshed
                // below.
                e.printStackTrace();
                LogUtil.e(e.getMessage());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadFailed(Throwable t, int errorNo, String strMsg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final MyParty myParty = (MyParty) adapter.getItem(position);
        // A status without a case here ignores the tap.
        switch (myParty.getUserActivityStatus())
        {
            case Expired:
            case Supported:
                // Expired and supported registrations open the party page by activity id.
                Intent intent1 = new Intent(this, PartyInfoActivity.class);
                intent1.putExtra("id", myParty.getActivityId());
                ActivityUtil.startActivity(this, intent1);
                break;
            case Paid:
                // Paid registrations open the item detail, which reads the item id from the data
                // extra.
                Intent intent2 = new Intent(this, MyGoodsDetailActivity.class);
                intent2.putExtra("data", myParty.getItemId());
                ActivityUtil.startActivity(this, intent2);
                break;
            case Paying:
                // Paying needs the registration details first, so the pay screen opens from the
                // request callback.
                openPayPage(myParty);
                break;
        }

    }

    private void openPayPage(final MyParty myParty)
    {
        AjaxParams params = new AjaxParams();
        params.put("activityId", myParty.getActivityId());
        HttpClientHolder.getClient().get("https://api.service.example/app/activityRegister/get", params,
                new LoadingAjaxCallBack("", this, true) {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);

                        JSONObject response = ResponseParser.parse(o.toString());
                        if (ResponseParser.isSuccess(response)) {
                            try {
                                SubmitInfo submitInfo = SubmitInfoFactory.generateSubmit(
                                        response.optString("data"));
                                // When the registration info is null, nothing opens.
                                if (submitInfo != null)
                                {
                                    Intent intent = new Intent(MyPartyActivity.this,
                                            SelectPayActivity.class);
                                    intent.putExtra("id", myParty.getActivityId());
                                    // Remaining ticket retention time in seconds, as the
                                    // registration reports it.
                                    intent.putExtra("remainTime",
                                            submitInfo.getTicketRetainDurationSeconds());
                                    intent.putExtra("title", myParty.getName());
                                    intent.putExtra("content", myParty.getDescs());
                                    intent.putExtra("cost", submitInfo.getCostInfo().getCost());
                                    // Started for a result with REQUEST_CODE_PAY, so the returning
                                    // result can be matched to this request.
                                    MyPartyActivity.this.startActivityForResult(intent, REQUEST_CODE_PAY);
                                }
                            } catch (Exception e) {
                                // Any failure, such as missing cost info, is printed and no pay
                                // page opens.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Request code given to startActivityForResult for the pay screen.
     */
    private static final int REQUEST_CODE_PAY = 0x39F;
}
