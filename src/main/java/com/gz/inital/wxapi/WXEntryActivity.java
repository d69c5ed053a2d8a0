/*
 * Receives WeChat SDK callback intents. onCreate passes the intent to ShareManager.handleIntent,
 * with this activity as the IWXAPIEventHandler for onReq and onResp. A response is forwarded to
 * ShareManager, and both callbacks finish the screen at once.
 */
package com.gz.inital.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.gz.inital.ui.share.ShareManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its answer to a share; the answer goes on to ShareManager and the
 * screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareManager.getInstance().onResp(resp);
        finish();
    }
}
