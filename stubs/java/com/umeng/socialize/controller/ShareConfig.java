// Stand-in for Umeng share's service config (UMSocialService.c()): the registered sign-in handlers.
package com.umeng.socialize.controller;

import com.umeng.socialize.a.e;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {
    private final List<e> handlers = new ArrayList<e>();

    public void a(e handler) {
        handlers.add(handler);
    }

    /** The handler registered for the request code, or null. */
    public e a(int requestCode) {
        for (e handler : handlers) {
            if (handler.requestCode == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
