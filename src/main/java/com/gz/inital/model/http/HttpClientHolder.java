/*
 * Builds one shared HTTP client on first use and hands it out afterwards.
 */
package com.gz.inital.model.http;

import com.gz.inital.ProjectApplication;

import net.tsz.afinal.FinalHttp;

/**
 * 全局唯一的 FinalHttp, 使用应用的 cookie store, 登录 cookie 因此随每个请求发送
 */
public class HttpClientHolder {

    private static FinalHttp client;

    /**
     * The method is synchronized so two threads cannot each build a client. The cookie store is
     * attached once, when the client is made.
     */
    public static synchronized FinalHttp getClient() {
        if (client == null) {
            client = new FinalHttp();
            client.configCookieStore(ProjectApplication.getCookieStore());
        }
        return client;
    }
}
