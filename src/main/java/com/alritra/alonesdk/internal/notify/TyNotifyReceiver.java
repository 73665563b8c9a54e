/*
 * Handles the broadcasts sent when a push notification is clicked or dismissed, copying the intent
 * extras into a PushMessage. On a click it works out whether the app is in the foreground,
 * background or not running. If it is in the foreground, the message goes straight to
 * TYPushManager; otherwise the app's launch activity is started with the message fields as extras.
 * Static helpers keep a single message in the private "push" preferences file, read it back and
 * clear it.
 */
package com.alritra.alonesdk.internal.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

public class TyNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a context, intent or action are ignored.
        if (null == context || null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        final String action = intent.getAction();

        // Only the presence of "msg" is checked; its value is never read, and broadcasts without
        // it are dropped before any parsing.
        if (!intent.hasExtra("msg")) {
            return;
        }

        PushMessage message = new PushMessage();
        message.payload = intent.getStringExtra("payload");
        message.typushid = intent.getStringExtra("typushid");
        message.alert = intent.getStringExtra("alert");
        message.content = intent.getStringExtra("content");
        message.packageName = intent.getStringExtra("packageName");
        // The state extra defaults to 0 when absent, and a click replaces it with the live app
        // state.
        message.state = intent.getIntExtra("state", 0);

        if (action.equals("android.intent.action.alritra.notify.click")) {

            message.state = getAppState(context);

            // 0: app is in the foreground, deliver directly
            if (message.state == 0) {
                TYPushManager.get().onReceivePushMsg(message);
            } else {
                // Reached for state 2 (background) or 3 (not running); the message is passed along
                // as launch intent extras instead of being delivered.
                startApp(context,message);
            }

        } else if (action.equals("android.intent.action.alritra.notify.delete")) {
            // nothing to do when the notification is dismissed
        }

    }

    private void startApp(Context context, PushMessage message) {
        if (null == context) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Looks up this app's own package, so the launch intent below always targets the
            // receiving app.
            pi = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent launchIntent = packageManager.getLaunchIntentForPackage(pi.applicationInfo.packageName);
        // A package with no launcher activity has no launch intent, and the click is then dropped.
        if (launchIntent == null) {
            return;
        }
        // NEW_TASK is required because the start comes from a receiver context, not an activity;
        // SINGLE_TOP reuses the launch activity if it is already on top.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only alert, typushid, payload and state are forwarded; content and packageName are not.
        launchIntent.putExtra("alert",message.alert);
        launchIntent.putExtra("typushid",message.typushid);
        launchIntent.putExtra("payload",message.payload);
        launchIntent.putExtra("state",message.state);
        context.startActivity(launchIntent);
    }

    public static void persistPushMsg(Context context, PushMessage message) {

        if (null == context) {
            return;
        }

        // Each call overwrites the same keys, so only the most recent message is kept; apply()
        // writes asynchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
        editor.putString("alert", message.alert);
        editor.putString("typushid", message.typushid);
        editor.putString("payload", message.payload);
        editor.putInt("state", message.state);
        editor.apply();

        SDKLog.i("persistPushMsg"+message.alert);
    }

    /**
     * Never returns null for a non-null context: with nothing stored it yields empty strings and
     * state 3, the same code getAppState uses for not running.
     */
    public static PushMessage getPersistedMsg(Context context) {

        if (null == context) {
            return null;
        }

        PushMessage message = new PushMessage();
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);

        message.alert = sp.getString("alert", "");
        message.typushid = sp.getString("typushid", "");
        message.payload = sp.getString("payload", "");
        message.state = sp.getInt("state", 3);

        SDKLog.i("getPersistedMsg"+message.alert);

        return message;
    }

    public static void removePersisterMsg(Context context) {

        if (null == context) {
            return;
        }

        // clear() removes every key in the "push" file, not only the four written by
        // persistPushMsg.
        SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        SDKLog.i("removePersisterMsg");
    }

    /**
     * 0: foreground, 2: background, 3: not running
     */
    private int getAppState(Context context) {
        if (null == context) {
            return 3;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks come most recent first. The app is looked for among at most 99 tasks and counts as
        // not running (3) if absent. Since Android 5.0 only the app's own tasks are listed, so
        // index 0 is foreground only while the process itself is.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(99);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // Fills in this process's importance, used below to tell foreground from a merely recent
        // task.
        ActivityManager.getMyMemoryState(process);

        // For example, own task at index 0 with foreground importance gives 0; own task at index
        // 1, or at index 0 while the process is not foreground, gives 2; no own task gives 3.
        for (int i = 0, size = tasksInfo.size(); i < size; i++) {
            ComponentName topActivity = tasksInfo.get(i).topActivity;
            String packageName = topActivity.getPackageName();

            if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {

                // Found in the first task of a foreground process means foreground; otherwise
                // background.
                if (i == 0 && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 0;
                }

                return 2;
            }
        }

        return 3;
    }
}
