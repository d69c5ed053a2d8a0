/*
 * Opens MyShareActivity with built ShareContent and checks what each share button hands to the
 * Weibo SDK via Umeng or to the WeChat SDK. Umeng shares are read back by reflection from the
 * object b_2.a returns. WeChat shares are detected by waiting until WXAPIFactory's last request
 * changes identity. The helpers also check that the loading dialog shown during a share is closed
 * afterwards, both on success and when the thumbnail cannot be fetched. The last test feeds
 * WXEntryActivity an errCode to check the result toast.
 */
package com.gz.inital.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

    private static ShareContent party() {
        return party("party-a1.jpg");
    }

    private static ShareContent party(String image) {
        // The party JSON sets the subject as title, descs as text, titleBarImage as the picture
        // and shareUri as the link; only the image file name varies.
        return ShareContentFactory.getShareContentFromParty(PartyFactory.generateParty("{\"subject\":\"泥泞跑·广州站\",\"descs\":\"冲!\","
                + "\"titleBarImage\":\"http://api.service.example/app/blob/" + image + "\",\"shareUri\":\"http://api.app.example/web/share/a1\"}"), context());
    }

    private static MyShareActivity open(ShareContent content) {
        return Robolectric.buildActivity(MyShareActivity.class, new Intent(context(), MyShareActivity.class).putExtra("share", content)).setup().get();
    }

    /** What Umeng was given to post; its loading dialog has closed once Umeng reported back. */
    private static Object postedToUmeng() {
        // The latest dialog must be the LoadingDialog, already dismissed, before the posted
        // content is read.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reads the content field of the object returned by b_2.a for "com.umeng.share", which
        // holds what the last share posted.
        return ReflectionHelpers.getField(b_2.a("com.umeng.share"), "content");
    }

    private static SendMessageToWX.Req sentToWeChat(ShareContent content, int button) {
        // The previous request is kept so the wait can tell a new request apart by identity.
        BaseReq before = WXAPIFactory.getLastRequest();
        click(open(content), button);
        waitFor(() -> WXAPIFactory.getLastRequest() != before);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        // A non-empty thumbData shows the title image was fetched and attached before sending.
        assertTrue(req.message.thumbData.length > 0);
        return req;
    }

    @Test
    public void weiboSharesGoToUmengAndCloseTheirDialog() {
        MyShareActivity activity = open(party());
        click(activity, R.id.tv_qq);
        Object posted = postedToUmeng();
        assertTrue(posted instanceof TencentWbShareContent);
        // The Tencent Weibo text is descs followed directly by the share link, with no separator.
        assertEquals("冲!http://api.app.example/web/share/a1", ReflectionHelpers.getField(posted, "text"));
        assertEquals("泥泞跑·广州站", ReflectionHelpers.getField(posted, "title"));
        assertEquals("http://api.service.example/app/blob/party-a1.jpg", ((UMImage) ReflectionHelpers.getField(posted, "media")).c_());
        click(activity, R.id.tv_sina);
        assertTrue(postedToUmeng() instanceof SinaShareContent);
    }

    @Test
    public void weChatGetsTheMessageShareManagerBuilds() {
        // The friend button sends to the session scene with a webpage object, and the circle
        // button below sends to the timeline scene.
        SendMessageToWX.Req page = sentToWeChat(party(), R.id.tv_wx);
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
        assertEquals("泥泞跑·广州站", page.message.title);
        assertEquals("http://api.app.example/web/share/a1", ((WXWebpageObject) page.message.mediaObject).webpageUrl);

        // Content built from a Video becomes a WXVideoObject carrying the video URL.
        SendMessageToWX.Req video = sentToWeChat(ShareContentFactory.getShareContentFromVideo(new Video("集锦", "v1", "http://v/1.mp4",
                "http://api.service.example/app/blob/v1.jpg", "Video", "D", false, false, 0, 0, 0, null), context()), R.id.tv_wx_circle);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, video.scene);
        assertEquals("集锦", video.message.title);
        assertEquals("http://v/1.mp4", ((WXVideoObject) video.message.mediaObject).videoUrl);

        // Content with only text becomes a WXTextObject.
        SendMessageToWX.Req text = sentToWeChat(new ShareContent.Builder(context()).setContent("一起来跑").build(), R.id.tv_wx);
        assertEquals("一起来跑", ((WXTextObject) text.message.mediaObject).text);
    }

    @Test
    public void weChatShareWhoseThumbnailFailsClosesItsDialogAndSaysSo() {
        BaseReq before = WXAPIFactory.getLastRequest();
        // A missing image makes the thumbnail fetch fail, so nothing is sent: the last request
        // stays the same object, and a failure toast appears.
        click(open(party("missing.jpg")), R.id.tv_wx);
        waitFor(() -> "分享失败".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(before, WXAPIFactory.getLastRequest());
    }

    @Test
    public void weChatAnswerToastsSuccessOrFailure() {
        open(party());
        Intent answer = new Intent(context(), WXEntryActivity.class);
        // errCode 0 toasts success, and the entry activity finishes itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer.putExtra("errCode", 0)).setup().get();
        assertEquals("分享成功", lastToast());
        assertTrue(entry.isFinishing());
        // The same intent is reused; putExtra replaces errCode with -2, which toasts failure.
        Robolectric.buildActivity(WXEntryActivity.class, answer.putExtra("errCode", -2)).setup();
        assertEquals("分享失败", lastToast());
    }
}
