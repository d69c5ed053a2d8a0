/*
 * Runs a paged list on a screen. initView binds lv_common to a shared ListPager and then calls the
 * subclass's initListView and initListeners. The subclass sends page requests through requestList;
 * ListPager calls onDataLoaded or onLoadFailed with the reply, and scrolling to the end calls
 * loadList(false).
 */
package com.gz.inital.ui.template;

import android.widget.ListView;

import com.gz.inital.R;
import com.gz.inital.adapter.BaseListAdapter;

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
    /**
     * The pager adapts scroll events and reply callbacks to this screen's abstract methods.
     * Scroll-driven loads always pass isInit false.
     */
    private final ListPager pager = new ListPager() {
        @Override
        void loadNext() {
            loadList(false);
        }

        @Override
        void onLoaded(JSONObject json) {
            onDataLoaded(json);
        }

        @Override
        void onFailed(Throwable t, int errorNo, String strMsg) {
            onLoadFailed(t, errorNo, strMsg);
        }
    };

    public BaseListActivity(int layoutId) {
        super(layoutId);
    }

    /**
     * The empty body is a default; a subclass may override it to prepare data before initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // The layout must contain lv_common, otherwise the next line fails on null.
        listView = (ListView) findViewById(R.id.lv_common);
        // The scroll listener is attached before initListView, so the list is already watched when
        // the adapter is set.
        listView.setOnScrollListener(pager);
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
        // The pager marks itself busy until the reply arrives, so scrolling does not trigger a
        // second page meanwhile.
        pager.request(this, params, url, showLoading);
    }
}
