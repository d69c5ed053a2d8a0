/*
 * Reads and writes boolean and long values in one private SharedPreferences file named by NAME.
 * Each get falls back to the caller's default when the key is missing. Each put opens its own
 * editor and commits it synchronously, so the value is stored by the time the call returns.
 */
package com.gz.inital.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的 SharedPreferences 读写, 所有值存在同一个文件中
 */
public class PreferenceUtil {

    private static final String NAME = "inital_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }
}
