/*
 * Gives screens one way to start other screens. The Class overload builds an explicit Intent and
 * passes it to the Intent overload.
 */
package com.gz.inital.util;

import android.content.Context;
import android.content.Intent;

/**
 * 启动 Activity 的统一入口
 */
public class ActivityUtil {

    public static void startActivity(Context context, Class<?> activityClass) {
        startActivity(context, new Intent(context, activityClass));
    }

    public static void startActivity(Context context, Intent intent) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
        context.startActivity(intent);
    }
}
