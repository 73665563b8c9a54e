package com.alritra.alonesdk.internal.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.RspCode;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.alonesdk.internal.log.ReportJsonManager;
import com.alritra.alonesdk.internal.notify.model.PushMessage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Push on the SDK's side: starts the push SDKs, keeps their tokens, reports push events to BI and
 * hands clicked messages to the game's global callback.
 */
public class TYPushManager {
    private static final TYPushManager INS = new TYPushManager();
    private static final String TOKENS = "push_token";

    public static TYPushManager get() {
        return INS;
    }

    /** A click while the app runs in the background reaches the activity as a new intent. */
    private TYPushManager() {
        RxBus.get().subscribe(new UnSafeEvent<Intent>("ON_NEW_INTENT") {
            @Override
            public void onNext(Intent intent) {
                deliver(Configs.ctx(), intent);
            }
        });
    }

    /**
     * Starts the push SDKs, then delivers the message the app was launched with, if any.
     */
    public void start(Activity activity) {
        RxBus.get().publish("PUSH_START", activity);
        deliver(activity, activity.getIntent());
    }

    /** Delivers the message that the intent carries, or one kept from before. */
    private void deliver(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("typushid")) {
            PushMessage message = new PushMessage();
            message.alert = intent.getStringExtra("alert");
            message.typushid = intent.getStringExtra("typushid");
            message.payload = intent.getStringExtra("payload");
            message.state = intent.getIntExtra("state", 3);
            TyNotifyReceiver.persistPushMsg(context, message);
        }
        PushMessage persisted = TyNotifyReceiver.getPersistedMsg(context);
        if (!TextUtils.isEmpty(persisted.typushid)) {
            onReceivePushMsg(persisted);
        }
    }

    /**
     * Without a global callback yet, the message is kept until the next start.
     */
    public void onReceivePushMsg(PushMessage message) {
        Callback<String> callback = AloneSdk.getAloneApi().getGlobalCallback();
        if (callback == null) {
            TyNotifyReceiver.persistPushMsg(Configs.ctx(), message);
            return;
        }
        TyNotifyReceiver.removePersisterMsg(Configs.ctx());
        callback.call(0, Response.fromData(RspCode.PUSH_MSG_RECEIVED, new Gson().toJson(message)));
    }

    public void savePushToken(Context context, String token, String type, HashMap<String, String> extras) {
        context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE).edit().putString(type, token).apply();
    }

    public String getPushToken(Context context, String type) {
        return context.getSharedPreferences(TOKENS, Context.MODE_PRIVATE).getString(type, "");
    }

    public void feedbackJson(String typushid, String eventId, JSONObject json) {
        ReportJsonManager builder = ReportJsonManager.Builder().withString("typushid", typushid);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.withString(key, json.optString(key));
        }
        builder.postJsonString(eventId);
    }
}
