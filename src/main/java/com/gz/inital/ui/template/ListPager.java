/*
 * Sends a list's page requests through the shared client and passes each parsed reply to onLoaded,
 * or each failure to onFailed. As the scroll listener, it calls loadNext when the list stops with
 * its last row visible, unless a request is still in flight.
 */
package com.gz.inital.ui.template;

import android.content.Context;
import android.widget.AbsListView;

import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;
import com.gz.inital.model.http.ResponseParser;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Sends a list's page requests one at a time and hands each reply on; scrolling to the end of the
 * list asks for the next page.
 */
abstract class ListPager implements AbsListView.OnScrollListener {

    /**
     * Set when a request starts and cleared when it succeeds or fails. It blocks only
     * scroll-triggered loads; a direct request call is never blocked.
     */
    private boolean loading;

    abstract void loadNext();

    abstract void onLoaded(JSONObject json);

    abstract void onFailed(Throwable t, int errorNo, String strMsg);

    @Override
    public void onScrollStateChanged(AbsListView list, int scrollState) {
        // For example, with 20 rows, stopping with row 19 visible calls loadNext; a fling that is
        // still moving does not.
        if (scrollState == SCROLL_STATE_IDLE && !loading
                && list.getLastVisiblePosition() == list.getCount() - 1) {
            loadNext();
        }
    }

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    void request(Context context, AjaxParams params, String url, boolean showLoading) {
        // The flag is set before sending, so a scroll that ends while the request is in flight is
        // ignored.
        loading = true;
        // The shared client sends the login cookie. The empty message leaves only the error number
        // and text in the failure log.
        HttpClientHolder.getClient().get(url, params, new LoadingAjaxCallBack("", context, showLoading) {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The flag is cleared before onLoaded, so the handler may start the next request
                // itself.
                loading = false;
                // A reply that is not JSON reaches onLoaded as an empty object, never null.
                onLoaded(ResponseParser.parse(t.toString()));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loading = false;
                onFailed(t, errorNo, strMsg);
            }
        });
    }
}
