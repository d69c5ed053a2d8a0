/*
 * Lists the activities that a ticket item can be rescheduled to, and carries out the reschedule.
 * The item id comes from the launching intent in initData. BaseListActivity's paging drives
 * loadList and requestList and passes each page to onDataLoaded, which resets the adapter on the
 * first page and appends later pages. Tapping an entry's reschedule button stores that entry's
 * activity id and opens a confirm dialog whose positive button sends the request. Tapping the row
 * itself opens the activity's detail screen with the item id attached.
 */
package com.gz.inital.ui.person;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.R;
import com.gz.inital.adapter.OnItemClickListener;
import com.gz.inital.adapter.ResignAdapter;
import com.gz.inital.model.beans.ResignInfo;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.ui.template.BaseListActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ResignActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnItemClickListener {

    /**
     * Read from the intent extra and sent with every list and reschedule request; it is null if
     * the extra is missing.
     */
    private String itemId;
    /**
     * Set when the confirm dialog opens and read when it is confirmed, so only the most recent
     * choice is ever sent.
     */
    private String selectedActivityId;

    private Dialog dialog;

    public ResignActivity() {
        super(R.layout.act_resign);
    }

    @Override
    public void initListView() {
        titleImage.setImageResource(R.drawable.act_resign_title);
        rightView.setVisibility(View.VISIBLE);

        // The adapter reports clicks on buttons inside a row to onItemClick2, while the list
        // reports whole-row clicks to onItemClick.
        adapter = new ResignAdapter(new ArrayList<ResignInfo>(), this);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);

        loadList(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void initData() {
        itemId = getIntent().getStringExtra("itemId");
    }

    @Override
    protected void loadList(boolean isInit) {
        AjaxParams params = new AjaxParams();
        params.put("itemId", itemId);
        // lastNumber is the base class's paging cursor; onDataLoaded treats it as empty on the
        // first page.
        params.put("lastNumber", lastNumber);
        requestList(params, "http://api.service.example/app/activity/myItem/rescheduleActivities", isInit);
    }

    @Override
    protected void onDataLoaded(JSONObject result) {
        if (ResponseParser.isSuccess(result)) {
            // An empty cursor means this is the first page, so old rows are cleared and a reload
            // replaces the list instead of adding to it. An empty later page shows a no-more
            // toast, while an empty first page just leaves the list empty.
            boolean hasLastNumber = !TextUtils.isEmpty(lastNumber);
            if (!hasLastNumber) {
                adapter.clear();
            }
            try {
                ArrayList<ResignInfo> resignInfos = JsonUtil.fromJson(result.optString("data"),
                        new TypeToken<ArrayList<ResignInfo>>() {
                        }.getType());
                if (!resignInfos.isEmpty()) {
                    adapter.getItems().addAll(resignInfos);
                } else if (hasLastNumber) {
                    ToastUtils.showToast(getString(R.string.common_has_no_more));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                LogUtil.log(e.getMessage());
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadFailed(Throwable t, int errorNo, String msg) {
    }

    @Override
    public void onItemClick2(View view, int position) {
        switch (view.getId()) {
            case R.id.tv_resign:
                ResignInfo resignInfo = (ResignInfo) adapter.getItem(position);
                // The dialog's buttons cannot fire until this method returns, so storing the id
                // after show still precedes any confirm.
                showConfirmDialog("确定将门票改签为" + resignInfo.getName() + "的门票吗?");
                selectedActivityId = resignInfo.getActivityId();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the item id and the target activity id as a GET request. Success only shows a toast;
     * the list is not reloaded.
     */
    private void rescheduleActivity(final String activityId) {
        AjaxParams params = new AjaxParams();
        params.put("itemId", itemId);
        params.put("rescheduleToActivityId", activityId);
        HttpClientHolder.getClient().get("http://api.service.example/app/activity/myItem/reschedule", params,
                new LoadingAjaxCallBack("", this, true) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        JSONObject json = ResponseParser.parse(t.toString());
                        if (ResponseParser.isSuccess(json)) {
                            ToastUtils.showToast("改签成功");
                        }
                    }
                });
    }

    private void showConfirmDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_common, null);
        TextView textview = (TextView) contentView.findViewById(R.id.tv_message);
        textview.setText(message);

        ImageView positiveButton = (ImageView) contentView.findViewById(R.id.iv_positive);
        positiveButton.setImageResource(R.drawable.act_resign_sure_selector);
        positiveButton.setOnClickListener(this);
        ImageView negativeButton = (ImageView) contentView.findViewById(R.id.iv_negative);
        negativeButton.setImageResource(R.drawable.act_resign_cancel_selector);
        negativeButton.setOnClickListener(this);
        ImageView cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(this);

        // Cancels any earlier dialog so the field always refers to the one on screen.
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the id stored by onItemClick2 and then closes the dialog; the other two
            // buttons only close it.
            case R.id.iv_positive:
                rescheduleActivity(selectedActivityId);
                dialog.cancel();
                break;

            case R.id.iv_negative:
            case R.id.iv_cancel:
                dialog.cancel();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the entry's detail screen with its activity id, passing this item's id as
        // resignId.
        ResignInfo resignInfo = (ResignInfo) adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, PartyInfoActivity.class);
        intent.putExtra("id", resignInfo.getActivityId());
        intent.putExtra("resignId", itemId);
        ActivityUtil.startActivity(this, intent);
    }
}
