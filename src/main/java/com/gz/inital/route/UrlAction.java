/*
 * Carries the result of routing one link: a ready Intent, or null when no screen handles the link.
 * launch adds the caller's extras and starts the screen, or only logs when there is no Intent.
 */
package com.gz.inital.route;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开一个链接的动作, 由 UrlRouter 生成. A link that no screen handles gives an action that only
 * logs.
 */
public class UrlAction {

    private Context context;
    private Intent intent;
    private String url;

    /**
     * The constructor is package-private, so only UrlRouter in this package creates actions.
     */
    UrlAction(Context context, Intent intent, String url) {
        this.context = context;
        this.intent = intent;
        this.url = url;
    }

    /**
     * Each Parcelable or Serializable value of params (may be null) goes to the screen as an extra
     * under its key.
     */
    public void launch(HashMap<String, Object> params) {
        if (intent == null) {
            LogUtil.log("UrlAction", "no screen for " + url);
            return;
        }
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                // Parcelable is checked first, so a value that is both is sent as Parcelable. A
                // value that is neither, such as a View, is dropped without notice.
                if (value instanceof Parcelable) {
                    intent.putExtra(param.getKey(), (Parcelable) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(param.getKey(), (Serializable) value);
                }
            }
        }
        // The same Intent object is reused, so calling launch twice adds the extras of both calls.
        ActivityUtil.startActivity(context, intent);
    }
}
