package com.gz.inital.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.model.beans.Video;
import com.gz.inital.model.beans.factory.PartyFactory;
import com.gz.inital.model.beans.factory.ShareContentFactory;
import com.gz.inital.widget.LoadingDialog;
import com.gz.inital.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.b_2;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MyShareActivityTest extends AppTestSupport {
    private static final String PARTY = "{\"activityId\":\"a1\",\"subject\":\"泥泞跑·广州站\",\"descs\":\"冲过终点。\","
            + "\"titleBarImage\":\"http://api.service.example/app/blob/party-a1.jpg\",\"shareUri\":\"http://api.app.example/web/share/a1\"}";

    private static ShareContent party() {
        return ShareContentFactory.getShareContentFromParty(PartyFactory.generateParty(PARTY), context());
    }

    private static ShareContent video() {
        return ShareContentFactory.getShareContentFromVideo(new Video("广州站集锦", "v1", "http://api.videoapp.example/app/blob/v1.mp4",
                "http://api.service.example/app/blob/v1.jpg", "Video", "冲过泥潭的那一刻。", false, false, 0, 0, 0, null), context());
    }

    private static MyShareActivity open(ShareContent content) {
        return Robolectric.buildActivity(MyShareActivity.class,
                new Intent(context(), MyShareActivity.class).putExtra("share", content)).setup().get();
    }

    private static SendMessageToWX.Req sendToWeChat(ShareContent content, int button) {
        BaseReq before = WXAPIFactory.getLastRequest();
        click(open(content), button);
        waitFor(() -> WXAPIFactory.getLastRequest() != before);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
    }

    @Test
    public void weiboSharesGoToUmengAndCloseTheirDialog() {
        MyShareActivity activity = open(party());
        click(activity, R.id.tv_qq);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertFalse(dialog.isShowing());
        Object posted = ReflectionHelpers.getField(b_2.a("com.umeng.share"), "content");
        assertTrue(posted instanceof TencentWbShareContent);
        assertEquals("冲过终点。http://api.app.example/web/share/a1", ReflectionHelpers.getField(posted, "text"));
        assertEquals("泥泞跑·广州站", ReflectionHelpers.getField(posted, "title"));
        assertEquals("http://api.service.example/app/blob/party-a1.jpg",
                ((UMImage) ReflectionHelpers.getField(posted, "media")).c_());

        click(activity, R.id.tv_sina);
        assertTrue(b_2.a("com.umeng.share") != null
                && ReflectionHelpers.getField(b_2.a("com.umeng.share"), "content") instanceof SinaShareContent);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatGetsTheMessageShareManagerBuilds() {
        SendMessageToWX.Req page = sendToWeChat(party(), R.id.tv_wx);
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
        assertEquals("泥泞跑·广州站", page.message.title);
        assertEquals("http://api.app.example/web/share/a1", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertTrue(page.message.thumbData.length > 0);
        assertTrue(page.transaction.startsWith("webpage"));

        SendMessageToWX.Req video = sendToWeChat(video(), R.id.tv_wx_circle);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, video.scene);
        assertEquals("广州站集锦", video.message.title);
        assertEquals("http://api.videoapp.example/app/blob/v1.mp4", ((WXVideoObject) video.message.mediaObject).videoUrl);
        assertTrue(video.message.thumbData.length > 0);

        ShareContent text = new ShareContent.Builder(context()).setContent("一起来跑").build();
        SendMessageToWX.Req plain = sendToWeChat(text, R.id.tv_wx);
        assertEquals("一起来跑", ((WXTextObject) plain.message.mediaObject).text);
        assertTrue(plain.message.thumbData.length > 0);
        assertTrue(plain.transaction.startsWith("text"));
    }

    @Test
    public void weChatAnswerToastsSuccessOrFailure() {
        open(party());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(context(), WXEntryActivity.class).putExtra("errCode", 0)).setup().get();
        assertEquals("分享成功", lastToast());
        assertTrue(entry.isFinishing());
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(context(), WXEntryActivity.class).putExtra("errCode", -2)).setup();
        assertEquals("分享失败", lastToast());
    }
}
