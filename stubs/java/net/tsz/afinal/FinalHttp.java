// Stand-in for Afinal's FinalHttp: GET and POST through Apache httpclient on a worker thread, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
    /**
     * An unbounded pool of daemon threads; Afinal's FinalHttp runs requests on a fixed-size pool
     * that configRequestThreadPoolSize sets.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "FinalHttp");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CloseableHttpClient httpClient;

    public FinalHttp() {
        configCookieStore(new BasicCookieStore());
    }

    /** Requests from now on send and keep cookies in the given store. */
    public synchronized void configCookieStore(CookieStore cookieStore) {
        // The system properties bring in the JVM's trust store for https.
        httpClient = HttpClients.custom().useSystemProperties().setDefaultCookieStore(cookieStore).build();
    }

    public void get(String url, AjaxCallBack<? super String> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
        if (params != null) {
            url += (url.contains("?") ? "&" : "?") + params.getParamString();
        }
        send(new HttpGet(url), callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(params.getEntity());
        }
        send(post, callBack);
    }

    private synchronized CloseableHttpClient client() {
        return httpClient;
    }

    private void send(final HttpUriRequest request, final AjaxCallBack<? super String> callBack) {
        mainHandler.post(callBack::onStart);
        executor.execute(() -> {
            try (CloseableHttpResponse response = client().execute(request)) {
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
                if (status >= 200 && status < 300) {
                    mainHandler.post(() -> callBack.onSuccess(body));
                } else {
                    String reason = response.getStatusLine().getReasonPhrase();
                    Throwable error = new HttpResponseException(status, reason);
                    mainHandler.post(() -> callBack.onFailure(error, status, reason));
                }
            } catch (IOException e) {
                mainHandler.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            }
        });
    }
}
