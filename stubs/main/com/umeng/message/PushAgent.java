/*
 * Stand-in for Umeng's PushAgent (the Umeng push service is not on these machines). register
 * answers a device token made once per install (kept in SharedPreferences). The service's side is
 * driven by the host runner and tests: deliverMessage and clickNotification call the registered
 * handlers as the service would.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setPushCheck(boolean check) {
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** The service's side: a message arrives. Answers the notification the handler built, or null. */
    public Notification deliverMessage(UMessage msg) {
        return messageHandler == null ? null : messageHandler.getNotification(context, msg);
    }

    /** The service's side: the user clicks the message's notification. */
    public void clickNotification(UMessage msg) {
        if (clickHandler == null) {
            return;
        }
        if ("go_url".equals(msg.after_open)) {
            clickHandler.openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            clickHandler.openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            clickHandler.dealWithCustomAction(context, msg);
        } else {
            clickHandler.launchApp(context, msg);
        }
    }
}
