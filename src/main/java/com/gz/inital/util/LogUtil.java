/*
 * Thin wrappers over android.util.Log. Every message goes through String.valueOf first, so a null
 * message is written as the text null.
 */
package com.gz.inital.util;

import android.util.Log;

/**
 * 日志输出, 未指定 tag 时使用 TAG
 */
public class LogUtil {

    private static final String TAG = "inital";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
