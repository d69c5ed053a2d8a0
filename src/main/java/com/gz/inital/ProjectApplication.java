/*
 * Starts the app-wide helpers once per process and keeps the login session in static fields.
 * onCreate runs before any screen, so the utilities, paths and image loader are ready for all
 * later code. The session is currentUser plus the shared cookie store: login fills both,
 * HttpClientHolder's client sends the cookie, and logout clears both.
 */
package com.gz.inital;

import android.app.Application;
import android.content.Context;

import com.gz.inital.model.beans.User;
import com.gz.inital.model.config.AppPaths;
import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.share.ShareManager;
import com.gz.inital.util.ActivityUtil;
import com.gz.inital.util.ScreenUtil;
import com.gz.inital.util.ToastUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 应用入口: 初始化工具类, 保存当前登录用户和登录 cookie (仅在内存中, 进程结束即失效)
 */
public class ProjectApplication extends Application {

    /**
     * Set at the start of onCreate so helpers called during the rest of startup, such as
     * BitmapUtils.toDrawable, can already reach the resources.
     */
    private static ProjectApplication instance;

    /**
     * A null value means nobody is logged in; checkLogin and logout rely on this.
     */
    private static User currentUser;

    /**
     * The HTTP client stores the session cookie set by login here.
     */
    private static final CookieStore cookieStore = new BasicCookieStore();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.setContext(this);
        ScreenUtil.setAppContext(this);
        // Must come before ImageLoaderHelper.init, which reads AppPaths.imageCachePath; that path
        // is null until this call.
        AppPaths.init(this);
        ImageLoaderHelper.init(this);
        ShareManager.register(this);
    }

    public static ProjectApplication getInstance() {
        return instance;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * 退出登录: 清除当前用户和登录 cookie
     */
    public static void logout() {
        currentUser = null;
        // Clearing the shared store drops the session cookie, so later requests from the shared
        // client go out without it.
        cookieStore.clear();
    }

    /**
     * Returns true when a user is logged in; otherwise opens LoginActivity and returns false.
     */
    public static boolean checkLogin(Context context) {
        // The user is only sent to login, never waited for, so the caller must stop its own action
        // when this returns false.
        if (currentUser == null) {
            ActivityUtil.startActivity(context, LoginActivity.class);
            return false;
        }
        return true;
    }
}
