/*
 * Receives JPush broadcasts, logs each action together with all of its extras, and stores any
 * extra JSON payload as a PushMessage row. Storing happens before the action is checked, on a new
 * thread, in a FinalDb table that is opened lazily and kept on the receiver instance. The branches
 * by action log the registration id, custom messages, notifications, opened notifications,
 * rich-push callbacks and connection changes; the custom-message branch also calls
 * processCustomMessage.
 */
package com.gz.inital.ui.person.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.ProjectApplication;
import com.gz.inital.model.beans.PushMessage;
import com.gz.inital.util.JsonUtil;
import com.gz.inital.util.LogUtil;

import net.tsz.afinal.FinalDb;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        // Runs before the action is checked, so any action that carries EXTRA_EXTRA is stored, not
        // only custom message.
        saveMessage(bundle.getString(JPushInterface.EXTRA_EXTRA));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt gives 0 when the id is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

            // A missing connection extra is read as disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 将所有的 intent extra 数据拼接为字符串
    private static String bundleToString(Bundle bundle) {
        // The two known non-string keys are read with their own typed getters so they print as a
        // number and a boolean; a value of another non-string type under any other key prints as
        // null through getString.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }

    /**
     * Created on the first saveMessage call and reused afterwards by this receiver instance.
     */
    private FinalDb messageDb;

    private void saveMessage(final String content) {
        if (messageDb == null) {
            // Uses the application context, so the database handle does not depend on the context
            // passed to onReceive.
            messageDb = FinalDb.create(ProjectApplication.getInstance(), "message_table");
        }
        // Null or empty payloads are skipped, so intents without EXTRA_EXTRA store nothing.
        if (!TextUtils.isEmpty(content)) {
            // Parsing and the insert run on a new thread so that onReceive returns without waiting
            // for them.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    LogUtil.log(content);
                    PushMessage message = JsonUtil.fromJson(content, new TypeToken<PushMessage>() {
                    }.getType());
                    // The receive time is stored as a string of epoch milliseconds.
                    message.setTime(System.currentTimeMillis() + "");
                    messageDb.save(message);
                }
            }.start();
        }
    }
}
