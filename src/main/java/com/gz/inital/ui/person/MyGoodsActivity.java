/*
 * Shows the user's items as a paged list. Each resume resets the inherited lastNumber cursor and
 * requests the first page, and onDataLoaded merges each successful response into the GoodsAdapter.
 * Tapping a row opens MyGoodsDetailActivity for that item. lastNumber is the state that loadList
 * and onDataLoaded share, so it has to be cleared before a fresh first request.
 */
package com.gz.inital.ui.person;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.R;
import com.gz.inital.adapter.GoodsAdapter;
import com.gz.inital.model.beans.Goods;
import com.gz.inital.model.http.ResponseParser;
import com.gz.inital.ui.template.BaseListActivity;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;
import com.gz.inital.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 *@todo:已报名的活动
 */
public class MyGoodsActivity extends BaseListActivity implements AdapterView.OnItemClickListener{

    public MyGoodsActivity(){
        super(R.layout.act_my_goods);
    }

    @Override
    public void initListView() {

        titleImage.setImageResource(R.drawable.act_my_goods_title);
        rightView.setVisibility(View.VISIBLE);

        adapter = new GoodsAdapter(new ArrayList<Goods>(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Clearing the cursor means every return to this screen refetches the first page, and
        // onDataLoaded then replaces the old rows instead of appending to them.
        lastNumber = "";
        loadList(false);
        super.onResume();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void loadList(boolean isInit) {
        AjaxParams params = new AjaxParams();
        // An empty value asks for the first page; otherwise it is the cursor the previous response
        // returned.
        params.put("lastNumber", lastNumber);

        requestList(params, "https://api.service.example/app/activity/myItem/list", isInit);
    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        if (ResponseParser.isSuccess(jsonObject)) {
            try
            {
                Type type = new TypeToken<ArrayList<Goods>>(){}.getType();
                ArrayList<Goods> goodsList = JsonUtil.fromJson(
                        jsonObject.optJSONObject("data").optString("records"), type);
                // Read before lastNumber is overwritten below, so it still tells whether this
                // response is the first page.
                boolean isEmpty = TextUtils.isEmpty(lastNumber);
                if (isEmpty)
                {
                    adapter.clear();
                }

                // Example: a first page of 10 records clears the list, adds 10 and stores the new
                // cursor. A later empty page adds nothing and shows the no-more toast, while an
                // empty first page stays silent.
                if (!goodsList.isEmpty()) {
                    adapter.getItems().addAll(goodsList);
                    lastNumber = jsonObject.optJSONObject("data").optString("lastNumber");
                } else if (!isEmpty) {
                    ToastUtils.showToast(getString(R.string.common_has_no_more));
                }
            }catch (RuntimeException e)
            {
                // A missing data object makes optJSONObject return null, and the resulting
                // exception lands here; the adapter is still refreshed below.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Goods goods = (Goods) adapter.getItem(position);
        Intent intent = new Intent(this, MyGoodsDetailActivity.class);
        // The detail screen reads this item id from the data extra.
        intent.putExtra("data", goods.getItemId());
        ActivityUtil.startActivity(this, intent);
    }

}
