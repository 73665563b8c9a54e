/*
 * Handles a tapped push notification delivered through UmengNotifyClickActivity. It parses the
 * message JSON, fills a PushMessage, records the state of the app's task, relaunches the app
 * through its launch intent and finishes itself. Along the way it stores an event id and the extra
 * JSON on the UPush singleton, and UPush.onCreate() later sends them as feedback. A parse failure
 * still relaunches the app, with an empty PushMessage.
 */
package com.alritra.gamecenter.android.third;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.List;

import org.json.JSONObject;

public class PushActivity extends UmengNotifyClickActivity {
    private UPush uPush;
    private static String TAG = PushActivity.class.getName();

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // Fetched here because startApp writes eventId and pushJson onto this instance.
        uPush = UPush.getInstance();
        try {
            SDKLog.i(TAG, " onMessage " + intent);
            String message = intent.getStringExtra("body");
            SDKLog.i(TAG, "body " + message);
            PushMessage pushMessage = new PushMessage();
            pushMessage.packageName = Util.getPackageName(Configs.ctx());

            // The body extra holds the whole message JSON; a null or malformed string throws and
            // sends control to the catch branch.
            JSONObject root = new JSONObject(message);
            JSONObject extraJson = root.optJSONObject("extra");
            JSONObject bodyJson = root.optJSONObject("body");

            if (extraJson == null) extraJson = new JSONObject();
            if (bodyJson == null) bodyJson = new JSONObject();

            // Fields are copied only when msg_id is present; body's title and text become alert
            // and content in extraJson, so the same JSON is later sent as feedback.
            if (!root.isNull("msg_id")) {
                extraJson.put("typushid", root.optString("msg_id"));
                extraJson.put("alert", bodyJson.optString("title"));
                extraJson.put("content", bodyJson.optString("text"));
                extraJson.put("pushType", "upush");


                pushMessage.payload = extraJson.optString("payload");
                pushMessage.typushid = extraJson.optString("typushid");
                pushMessage.alert = extraJson.optString("alert");
                pushMessage.content = extraJson.optString("content");
                pushMessage.state = extraJson.optInt("state", 0);
            }
            // The task state computed here replaces any state taken from the extra JSON.
            pushMessage.state = getAppState(this);

            startApp(this, pushMessage, extraJson);
        } catch (Exception e) {
            e.printStackTrace();
            SDKLog.i(TAG, " onMessage catch ");
            // Fallback after any failure: empty message and JSON, but the app is still launched
            // and this activity finished.
            startApp(this, new PushMessage(), new JSONObject());
        }

    }

    /**
     * 根据包名启动应用的app.
     *
     * @param context
     * @param pushMessage
     * @param pushJson
     */
    public void startApp(Context context, PushMessage pushMessage, JSONObject pushJson) {
        // Each return path calls finishActivity(), so this activity only forwards to the app.
        if (context == null) {
            finishActivity();
            return;
        }
        if (pushJson == null) {
            pushJson = new JSONObject();
        }
        String packageName;
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        SDKLog.i(TAG, " startApp : alert：" + pushMessage.alert
                + " typushid：  " + pushMessage.typushid + " payload：  " + pushMessage.payload + "  state：  " + pushMessage.state);
        try {
            // The package comes from Configs.ctx(); if getPackageInfo throws, the activity
            // finishes without launching anything.
            packageName = Util.getPackageName(Configs.ctx());
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Pending feedback for UPush.onCreate(), which sends SDK_PUSH_ENTER with this JSON and
            // then clears both fields.
            uPush.eventId = LogEvents.SDK_PUSH_ENTER;
            uPush.pushJson = pushJson;
        } catch (Exception e) {
            e.printStackTrace();
            finishActivity();
            return;
        }
        Intent appIntent = packageManager.getLaunchIntentForPackage(packageInfo.applicationInfo.packageName);
        if (appIntent != null) {
            // These flags bring an existing task and top instance forward rather than stacking a
            // new copy; the message fields ride along as extras.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            appIntent.putExtra("alert", pushMessage.alert);
            appIntent.putExtra("typushid", pushMessage.typushid);
            appIntent.putExtra("payload", pushMessage.payload);
            appIntent.putExtra("state", pushMessage.state);
            context.startActivity(appIntent);
        }
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Scans up to 99 tasks from getRunningTasks and returns 0 when this package's task is first, 2
     * when it appears later, and 3 when it is absent or context is null. Example: for the list
     * [other, ours] the match is at i = 1, so 2.
     */
    public int getAppState(Context context) {
        if (context == null) {
            return 3;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(99);
        int n = taskList.size();
        for (int i = 0; i < n; i++) {
            String packName = taskList.get(i).topActivity.getPackageName();
            if (!TextUtils.isEmpty(packName) && packName.equals(context.getPackageName())) {
                if (i == 0) {
                    return 0;
                }
                return 2;
            }
        }
        return 3;
    }
}
