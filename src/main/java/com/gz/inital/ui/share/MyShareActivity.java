/*
 * A share screen that takes a ShareContent from its launching intent and, on tap, shares it to
 * Tencent Weibo or Sina Weibo through a UMSocialService, or to a WeChat chat or WeChat Moments
 * through ShareManager. It registers itself as ShareManager's response listener in initView and
 * clears that in onDestroy, and WeChat results arrive in onResponse and are shown as a toast. For
 * the Weibo paths, shareToSocial passes a post listener whose no-argument callback shows a loading
 * dialog and whose three-argument callback cancels it. onActivityResult passes results to whatever
 * handler the service returns for the request code.
 */
package com.gz.inital.ui.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.gz.inital.R;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.ui.template.BaseActivity;
import com.gz.inital.util.ToastUtils;
import com.gz.inital.widget.LoadingDialog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.a.e;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.utils.h;

public class MyShareActivity extends BaseActivity implements View.OnClickListener, ShareManager.ResponseListener {

    private UMSocialService socialService;
    private ShareContent shareContent;
    private LoadingDialog loadingDialog;
    /**
     * Set in onClick just before shareToSocial reads it.
     */
    private SHARE_MEDIA shareMedia;


    public MyShareActivity() {
        super(R.layout.act_share);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The content arrives as a parcelable extra under the key "share".
        shareContent = intent.getParcelableExtra("share");
    }

    @Override
    protected void initView() {
        titleImage.setImageResource(R.drawable.act_share_title);
        rightView.setVisibility(View.VISIBLE);
        h.a = true;
        socialService = com.umeng.socialize.controller.b_2.a("com.umeng.share");
        // ShareManager keeps one listener, so the most recently initialised share screen receives
        // WeChat responses.
        ShareManager.getInstance().setListener(this);

        com.umeng.socialize.a.b_2 b = new com.umeng.socialize.a.b_2(this);
        socialService.c().a(b);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qq:
                shareMedia = SHARE_MEDIA.TENCENT;
                // The Weibo content is handed to the service before shareToSocial posts to the
                // media chosen above.
                socialService.a(shareContent.setInfo(new TencentWbShareContent()));
                shareToSocial();
                break;
            case R.id.tv_sina:
                shareMedia = SHARE_MEDIA.SINA;
                socialService.a(shareContent.setInfo(new SinaShareContent()));
                shareToSocial();
                break;
            case R.id.tv_wx:
                // The WeChat paths use neither shareMedia nor socialService.
                ShareManager.getInstance().shareToWeChat(shareContent, this);
                break;
            case R.id.tv_wx_circle:
                ShareManager.getInstance().shareToWeChatCircle(shareContent, this);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ShareManager is process-wide, so it lets go of this screen when it closes.
        ShareManager.getInstance().setListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        e ssoHandler = socialService
                .c().a(requestCode);
        // A null handler means nothing is registered for this request code, and the result is
        // ignored.
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    private void shareToSocial() {
        socialService.b(this, shareMedia, new SocializeListeners.SnsPostListener() {
            @Override
            public void a() {
                // Each share builds a new dialog; the field keeps only the most recent one.
                loadingDialog = new LoadingDialog(MyShareActivity.this);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // Showing a dialog on a finishing activity can fail with a window-token error, so
                // the dialog is then skipped.
                if (!isFinishing())
                    loadingDialog.show();
            }


            @Override
            public void a(SHARE_MEDIA media, int code, com.umeng.socialize.bean.h shareEntity) {
                // The dialog may still be null if the no-argument callback never ran.
                if (loadingDialog != null)
                    loadingDialog.cancel();
            }
        });
    }

    @Override
    public void onResponse(BaseResp baseResp) {
        // An errCode of 0 is the WeChat SDK's success code; every other code shows the failure
        // toast.
        if (baseResp.errCode == 0) {
            ToastUtils.showToast("分享成功");
        } else {
            ToastUtils.showToast("分享失败");
        }
    }
}
