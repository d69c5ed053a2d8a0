// Stand-in for the WeChat SDK's IWXAPI: registers the app, sends requests to WeChat and reads WeChat's answers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Reads an answer intent (its int extra "errCode") and hands it to the handler; false for other intents. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
