/*
 * Maps a link to a UrlAction. Only web links get a screen; every other link gives an action whose
 * launch only logs.
 */
package com.gz.inital.route;

import android.content.Context;
import android.content.Intent;

import com.gz.inital.ui.party.WebPartyActivity;

/**
 * 链接路由: http/https 链接在 WebPartyActivity 中打开
 */
public class UrlRouter {

    /**
     * The single instance is created eagerly and has no state, so any thread may use it.
     */
    private static UrlRouter instance = new UrlRouter();

    public static UrlRouter getInstance() {
        return instance;
    }

    private UrlRouter() {
    }

    public UrlAction route(String url, Context context) {
        Intent intent = null;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            intent = new Intent(context, WebPartyActivity.class);
            // The link goes to WebPartyActivity under the extra key "url".
            intent.putExtra("url", url);
        }
        return new UrlAction(context, intent, url);
    }
}
