// Stand-in for Afinal's AjaxCallBack: the hooks FinalHttp calls on the main thread.
package net.tsz.afinal.http;

/**
 * Afinal's callback also has onLoading for transfer progress and a progress setting; neither
 * exists here, so no progress is reported.
 */
public class AjaxCallBack<T> {

    /** Before the request is sent. */
    public void onStart() {
    }

    /** With the body of a 2xx answer. */
    public void onSuccess(T t) {
    }

    /** With the HTTP status (0 when no answer came) and its reason or the error's message. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
