/*
 * Runs a paged list inside a fragment. onCreateView binds lv_common to a shared ListPager, resets
 * lastNumber and calls setupAdapter. The subclass sends page requests through requestData and gets
 * each reply in onDataLoaded or onLoadFailed; scrolling to the end calls loadData.
 */
package com.gz.inital.ui.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gz.inital.R;
import com.gz.inital.adapter.BaseListAdapter;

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
    private final ListPager pager = new ListPager() {
        @Override
        void loadNext() {
            // Only loadData is called here, so it must read lastNumber to ask for the next page
            // rather than the first.
            loadData();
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

    public BaseListFragment(int layoutId) {
        super(layoutId);
    }

    public BaseListFragment(int layoutId, boolean hasTitle) {
        super(layoutId, hasTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment calls initView inside this call, before listView is assigned below. A
        // subclass's initView therefore must not use listView; setupAdapter is the first hook that
        // can.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain lv_common, otherwise the next line fails on null.
        listView = (ListView) view.findViewById(R.id.lv_common);
        listView.setOnScrollListener(pager);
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
        // getActivity is null while the fragment is detached; LoadingAjaxCallBack then shows no
        // dialog, but the request is still sent.
        pager.request(getActivity(), params, url, showLoading);
    }
}
