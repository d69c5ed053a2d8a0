/*
 * A process-wide singleton that sends ShareContent to WeChat, either to a chat or to Moments, and
 * passes WeChat responses to a single registered listener. register must run before any share or
 * handleIntent call, because wxApi stays null until then. Each share runs a ShareTask:
 * onPreExecute shows a cancellable loading dialog, doInBackground builds a WXMediaMessage and
 * fetches its thumbnail, and onPostExecute sends the request; cancellation, by the user or by a
 * failed thumbnail, shows a failure toast instead. onResp is the route by which responses reach
 * the current listener.
 */
package com.gz.inital.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gz.inital.ProjectApplication;
import com.gz.inital.R;
import com.gz.inital.model.beans.ShareContent;
import com.gz.inital.util.BitmapUtils;
import com.gz.inital.util.ToastUtils;
import com.gz.inital.widget.LoadingDialog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;

import net.tsz.afinal.core.AsyncTask;

public class ShareManager {
    /**
     * Edge length in pixels; every downloaded thumbnail is scaled to 100x100, whatever its aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 100;
    private IWXAPI wxApi;
    private static ShareManager instance = new ShareManager();

    /**
     * Creates and registers the WeChat API on the shared instance; calling it again replaces the
     * earlier API object.
     */
    public static void register(Context context){
        instance.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        instance.wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public static ShareManager getInstance(){
        return instance;
    }

    private ShareManager(){}


    /**
     * Passes an incoming WeChat intent to the API, which reports the results to the given handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler listener){
        wxApi.handleIntent(intent, listener);
    }

    /**
     * 分享到微信
     */
    public void shareToWeChat(ShareContent content, Context context){
        // The context is held weakly so that a running task does not keep a closed activity alive;
        // the second parameter picks the chat scene.
        new ShareTask(new WeakReference<Context>(context)).execute(content, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Only one listener is kept; each setListener call replaces the previous one.
     */
    private ResponseListener listener;

    public void setListener(ResponseListener listener){
        instance.listener = listener;
    }

    /**
     * An inner class, so it uses the enclosing manager's wxApi and appendTimestamp.
     */
    class ShareTask extends AsyncTask<Object, Object, Object>{
        private LoadingDialog loadingDialog;
        private WeakReference<Context> contextRef;

        public ShareTask(WeakReference<Context> contextRef){
            this.contextRef = contextRef;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = contextRef.get();
            // The dialog is built even when the weak reference has cleared; it is shown only for a
            // live Activity.
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task, which ends in onCancelled and its
                    // failure toast.
                    if (!isCancelled()) {
                        cancel(true);
                    }
                }
            });
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params must be the ShareContent at index 0 and the boxed scene constant at index 1,
            // as passed by the share methods.
            ShareContent shareContent = (ShareContent)params[0];
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = shareContent.getmTitle();
            msg.description = shareContent.getmContent();
            String transaction = null;
            UMImage umImage = shareContent.getmUMImage();
            // With an image, a webpage object pointing at the content link is sent, and the image
            // only supplies the thumbnail.
            if (umImage != null){
                WXWebpageObject webpage = new WXWebpageObject();
                String imageUrl = umImage.c_();
                webpage.webpageUrl = shareContent.getmLink();
                webpage.extInfo = shareContent.getmContent();
                msg.mediaObject = webpage;

                try {
                    msg.thumbData = downloadThumb(imageUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A thumbnail failure cancels the task: the message is still built, but
                    // onCancelled runs instead of onPostExecute and nothing is sent.
                    cancel(true);
                }
                transaction = appendTimestamp("webpage");
            }

            UMVideo video = shareContent.getmUmVideo();
            // When both an image and a video are set, the video's object, title and thumbnail
            // replace the webpage ones and the transaction starts with "video".
            if (video != null){
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = video.c_();
                msg.title = video.d();

                try {
                    msg.thumbData = downloadThumb(video.e());
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                }

                transaction = appendTimestamp("video");
                msg.mediaObject = videoObject;
            }

            // The text object and the launcher-icon thumbnail are used only when neither an image
            // nor a video set a media object.
            if (msg.mediaObject == null){
                WXTextObject textObject = new WXTextObject();
                textObject.text = shareContent.getmContent();
                msg.mediaObject = textObject;
                transaction = appendTimestamp("text");
                Bitmap thumb = BitmapFactory.decodeResource(ProjectApplication.getInstance().getResources(), R.drawable.ic_launcher);
                msg.thumbData = BitmapUtils.bitmapToBytes(thumb, true);
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("obj", msg);
            // Unboxes the Integer that execute autoboxed from the scene constant.
            int platForm = (int)params[1];
            map.put("platForm", platForm);
            map.put("type", transaction);
            // The keys "obj", "platForm" and "type" must match the reads in onPostExecute.
            return map;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            HashMap<String, Object> map = (HashMap<String, Object>)o;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = (String)map.get("type");
            req.message = (WXMediaMessage)map.get("obj");
            req.scene = (int)map.get("platForm");
            // 调用api接口发送数据到微信
            wxApi.sendReq(req);
            // The dialog closes only after the request has been handed to the API.
            loadingDialog.cancel();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingDialog.cancel();
            ToastUtils.showToast("分享失败");
        }

        /**
         * The stream is closed in finally even when decoding throws, and a stream that cannot be
         * decoded becomes an IOException, so the caller cancels the same way as for a network
         * error.
         */
        private byte[] downloadThumb(String imageUrl) throws IOException {
            URL url = new URL(imageUrl);
            InputStream in = url.openStream();
            Bitmap bmp;
            try {
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bmp == null) {
                throw new IOException("not an image: " + imageUrl);
            }
            // Example: an 800x600 image becomes 100x100, squeezed horizontally, with filtering on.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            return BitmapUtils.bitmapToBytes(thumb, true);
        }
    }

    private String appendTimestamp(String str){
        // With null, the transaction is only the current time in milliseconds; otherwise the text
        // is followed by that time, e.g. "text" plus the millis.
        if (str == null) return String.valueOf(System.currentTimeMillis());
        return str + System.currentTimeMillis();
    }

    public void shareToWeChatCircle(ShareContent content, Context context){
        // Same task as shareToWeChat, but with the Moments scene.
        new ShareTask(new WeakReference<Context>(context)).execute(content, SendMessageToWX.Req.WXSceneTimeline);
    }


    public void onResp(BaseResp response){
        // No share screen is open once the last one has closed and cleared the listener.
        if (instance.listener != null)
            instance.listener.onResponse(response);
    }

    /**
     * Implemented by share screens that want the WeChat result of a share.
     */
    public interface ResponseListener{
        void onResponse(BaseResp response);
    }
}
