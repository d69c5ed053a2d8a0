package com.gz.inital.ui.template;

import android.widget.AbsListView;
import android.widget.ListView;

import com.gz.inital.R;
import com.gz.inital.adapter.BaseListAdapter;
import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * A screen around a paged list (R.id.lv_common). lastNumber is the cursor a page request sends and
 * the reply hands back; empty means the first page. Scrolling to the end of the list asks for the
 * next page.
 */
public abstract class BaseListActivity extends BaseActivity {

    protected ListView listView;
    protected BaseListAdapter adapter;
    protected String lastNumber = "";
    private boolean loading;

    public BaseListActivity(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_common);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !loading
                        && list.getLastVisiblePosition() == list.getCount() - 1) {
                    loadList(false);
                }
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        initListView();
        initListeners();
    }

    public abstract void initListView();

    protected void initListeners() {
    }

    public void onRefresh() {
    }

    protected abstract void loadList(boolean isInit);

    protected abstract void onDataLoaded(JSONObject json);

    protected abstract void onLoadFailed(Throwable t, int errorNo, String strMsg);

    protected void requestList(AjaxParams params, String url, boolean showLoading) {
        loading = true;
        HttpClientHolder.getClient().get(url, params, new LoadingAjaxCallBack("", this, showLoading) {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                loading = false;
                onDataLoaded(ResponseParser.parse(t.toString()));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loading = false;
                onLoadFailed(t, errorNo, strMsg);
            }
        });
    }
}
