package com.gz.inital.model.api;

import com.gz.inital.model.http.HttpClientHolder;
import com.gz.inital.model.http.LoadingAjaxCallBack;

import net.tsz.afinal.http.AjaxParams;

public class ApiService {
    public static void submitComment(AjaxParams params, LoadingAjaxCallBack callBack) {
        HttpClientHolder.getClient().post("http://api.service.example/app/comment/submit", params, callBack);
    }

    public static void vote(boolean up, AjaxParams params, LoadingAjaxCallBack callBack) {
        if (up) {
            HttpClientHolder.getClient().post("http://api.service.example/app/like/up", params, callBack);
        } else {
            HttpClientHolder.getClient().post("http://api.service.example/app/like/down", params, callBack);
        }
    }

    public static void getBanners(String bannerKey, LoadingAjaxCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("bannerKey", bannerKey);
        HttpClientHolder.getClient().get("http://api.service.example/app/banner/get", params, callBack);
    }

    public static void getSettingText(String key, LoadingAjaxCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("key", key);
        HttpClientHolder.getClient().get("http://api.service.example/app/setting/text", params, callBack);
    }

    public static void getLastVersion(int versionCode, LoadingAjaxCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("appName", "Android");
        params.put("appVersion", versionCode + "");
        HttpClientHolder.getClient().get("http://api.service.example/app/appdownload/getLastVersion", params, callBack);
    }
}
