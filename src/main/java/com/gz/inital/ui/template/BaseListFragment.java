package com.gz.inital.ui.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A paged list (R.id.lv_common). lastNumber is the cursor a page request sends and the reply hands
 * back; empty means the first page. Scrolling to the end of the list asks for the next page.
 */
public abstract class BaseListFragment extends BaseFragment {

    protected ListView listView;
    protected BaseListAdapter adapter;
    protected String lastNumber = "";
    private boolean loading;

    public BaseListFragment(int layoutId) {
        super(layoutId);
    }

    public BaseListFragment(int layoutId, boolean hasTitle) {
        super(layoutId, hasTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_common);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !loading
                        && list.getLastVisiblePosition() == list.getCount() - 1) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A new view starts with a new, empty adapter, so the list starts again from the first page.
        lastNumber = "";
        setupAdapter();
        return view;
    }

    public abstract void setupAdapter();

    protected abstract void loadData();

    protected abstract void onDataLoaded(JSONObject json);

    protected abstract void onLoadFailed(Throwable t, int errorNo, String strMsg);

    protected void requestData(AjaxParams params, String url, boolean showLoading) {
        loading = true;
        HttpClientHolder.getClient().get(url, params, new LoadingAjaxCallBack("", getActivity(), showLoading) {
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
