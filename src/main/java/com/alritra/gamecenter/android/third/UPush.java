/*
 * Sets up the push SDK for the app and turns push arrivals and taps into feedback events sent
 * through TYPushManager. init() reads keys from ThirdSDKManager and initialises UMConfigure. It
 * then registers the device and saves its token, registers the vendor channels, and installs the
 * arrival and click handlers. Both handlers go through dealWithMessage(), which builds one extra
 * JSON per message. eventId and pushJson are a hand-off slot filled by PushActivity and drained by
 * onCreate().
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONObject;

public class UPush {
    private static String TAG = UPush.class.getName();
    private static UPush ins;
    private Context _context;
    PushAgent mPushAgent;
    /**
     * Set by PushActivity.startApp together with pushJson; onCreate() sends the pair and clears
     * both.
     */
    public String eventId;
    public JSONObject pushJson;

    public static UPush getInstance() {
        if (ins == null)
            ins = new UPush();
        return ins;
    }

    public void init(Context context) {
        _context = context;
        mPushAgent = PushAgent.getInstance(_context);
        mPushAgent.setResourcePackageName(_context.getPackageName());
        SDKLog.i("UPush" + " PackageName  :  " + _context.getPackageName());

        String pushSecret = ThirdSDKManager.getString("upush_secret");
        String pushKey = ThirdSDKManager.getString("upush_appkey");
        SDKLog.i("UPush" + " init pushKey  :  " + pushKey);
        // Only "null" or "***" is logged, so the secret's value stays out of the log.
        SDKLog.i("UPush" + " init pushSecret  :  " + (pushSecret == null ? "null" : "***"));
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(_context, pushKey, "umeng", UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        // On success the token is saved through TYPushManager under the "upush" type together with
        // the app key; the failure callback does nothing.
        PushAgent.getInstance(_context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                SDKLog.i("UPush" + " deviceToken : " + deviceToken);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uPushAppKey", ThirdSDKManager.getString("upush_appkey"));
                TYPushManager.get().savePushToken(_context, deviceToken, "upush", map);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        String xiaoMiAppID, xiaoMiAppKey;
        xiaoMiAppID = ThirdSDKManager.getString("upush_xiaomi_appid");
        xiaoMiAppKey = ThirdSDKManager.getString("upush_xiaomi_appkey");
        MiPushRegistar.register(_context, xiaoMiAppID, xiaoMiAppKey);

        // The cast requires init() to receive an Application context; any other Context throws
        // ClassCastException here.
        HuaWeiRegister.register((Application) _context);

        String meiZuAppID, meiZuAppKey;
        meiZuAppID = ThirdSDKManager.getString("upush_meizu_appid");
        meiZuAppKey = ThirdSDKManager.getString("upush_meizu_appkey");
        MeizuRegister.register(_context, meiZuAppID, meiZuAppKey);

        setPushCheck();
        arriveMessage();
        clickMessage();
    }

    /**
     * 开启报错检测服务
     */
    private void setPushCheck() {
        mPushAgent.setPushCheck(true);
    }

    private void clickMessage() {
        // Each open action calls the superclass first so the SDK's default handling still runs,
        // then reports SDK_PUSH_CLICK; custom actions skip the superclass.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                SDKLog.i(TAG, " launchApp " + msg);
                dealWithMessage(msg, LogEvents.SDK_PUSH_CLICK, context);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                SDKLog.i(TAG, " openUrl ");
                dealWithMessage(msg, LogEvents.SDK_PUSH_CLICK, context);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                SDKLog.i(TAG, " openActivity ");
                dealWithMessage(msg, LogEvents.SDK_PUSH_CLICK, context);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                SDKLog.i(TAG, " dealWithCustomAction ");
                // This marker string is what makes dealWithMessage broadcast the click as well as
                // report it.
                dealWithMessage(msg, "dealWithCustomAction", context);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private void arriveMessage() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                SDKLog.i(TAG, " arriveMessage ");
                // Reports arrival when the SDK asks for the notification, then lets the superclass
                // build it.
                dealWithMessage(msg, LogEvents.SDK_PUSH_RECEIVE, context);
                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * Sends the feedback left by PushActivity only when both fields are set, then clears them so a
     * tap is reported through this path once.
     */
    public void onCreate(Activity activity) {
        PushAgent.getInstance(activity).onAppStart();
        if (eventId != null && pushJson != null)
            TYPushManager.get().feedbackJson(pushJson.optString("typushid"), eventId, pushJson);
        eventId = null;
        pushJson = null;
    }


    /**
     * 处理点击，送达消息。
     *
     * @param msg:点击消息、到达消息、自定义动作
     * @param eventId：事件埋點id
     */
    private void dealWithMessage(UMessage msg, String eventId, Context context) {
        String packageName = Util.getPackageName(Configs.ctx());
        try {
            // A null msg_id throws here and is swallowed by the catch, as is an empty one that is
            // simply skipped.
            if (!msg.msg_id.isEmpty()) {
                // 如果服务器推送自定义的额外数据，应用应该根据 msg.extra 区分开，按需进行处理
                JSONObject extra;
                if (msg.extra == null) {
                    extra = new JSONObject();
                } else {
                    extra = new JSONObject(msg.extra);
                }
                // These fixed keys replace any same-named entries that came from msg.extra.
                extra.put("pushType", "upush");
                extra.put("typushid", msg.msg_id);
                extra.put("alert", msg.title);
                extra.put("content", msg.text);
                extra.put("pushSDKVersion", ThirdSDKManager.getString("pushSDKVersion"));

                // Custom actions are reported as SDK_PUSH_CLICK and also broadcast with the
                // message fields and state 0; other event ids are only reported.
                if (eventId.equals("dealWithCustomAction")) {
                    TYPushManager.get().feedbackJson(extra.optString("typushid"), LogEvents.SDK_PUSH_CLICK, extra);
                    Intent intent = new Intent("android.intent.action.alritra.notify.click");
                    intent.putExtra("msg", "click");
                    intent.putExtra("payload", extra.optString("payload"));
                    intent.putExtra("state", 0);
                    intent.putExtra("alert", extra.optString("alert"));
                    intent.putExtra("content", extra.optString("content"));
                    intent.putExtra("packageName", packageName);
                    intent.putExtra("typushid", extra.optString("typushid"));
                    // setPackage limits delivery to receivers inside this app's own package.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else
                    TYPushManager.get().feedbackJson(extra.optString("typushid"), eventId, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
