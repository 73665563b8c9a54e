/*
 * Forwards each host Activity lifecycle callback into the SDK by publishing the activity, the
 * intent or a wrapped result on RxBus under a fixed event name, each time with a fresh
 * ReplaySubject; SdkInvoker.init subscribes to these names and fans them out to third-party SDKs.
 * onCreate first sets up configuration and local data when the app targets M or later, then
 * third-party SDKs, push and the GA logger, publishes, and finally reports the third-party SDK
 * versions. onDestroy tears down local data and third-party SDKs before publishing. One shared
 * instance is reached through get().
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.log.LogEvents;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.subjects.ReplaySubject;

public class ActivityInjectorImpl implements Injector.Act {

    /**
     * Captured once, when the single instance is built. It is used only for the version report at
     * the end of onCreate.
     */
    private BiLogger biLogger = AloneSdk.getBiLogger();

    private ActivityInjectorImpl() {

    }

    /**
     * Lazy-holder idiom: CREATOR is initialised on the first call, so class initialisation creates
     * the instance exactly once and does so thread-safely.
     */
    public static ActivityInjectorImpl get() {
        return CREATOR.INS;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SDKLog.i("==targetSdkVersion:====" + activity.getApplicationInfo().targetSdkVersion);
        // Apps targeting M (API 23) or later set up configuration and DataManager here. Apps below
        // M already did this in AppInjectorImpl.onCreate, so for any target exactly one of the two
        // branches runs.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
            SDKLog.i("init Configuration");
            AloneConfigImpl.get().init(activity);
            SDKLog.i("init DataManager");
            DataManager.get().init(activity.getApplication());
        }
        SDKLog.i("init ThirdSDKManager");
        ThirdSDKManager.get().onActCreate(activity);
        SDKLog.i("TYPushManager startPush");
        TYPushManager.get().start(activity);
        GASDKMnanger.getInstance().init();
        // Published after all the setup above, so ON_ACT_CREATE subscribers see initialised
        // managers.
        RxBus.get().publish("ON_ACT_CREATE", activity, ReplaySubject.create());
        // Any failure while building or sending the version report is logged and swallowed, so it
        // cannot abort activity creation.
        try {
            JSONObject jsonObject = new JSONObject();
            HashMap<String, String> thirdSdkVersion = ThirdSDKManager.get().getThirdSdkVersion();
            // A null map still produces a report, with the empty JSON object "{}".
            if (thirdSdkVersion != null){
                for (String sdkKey:thirdSdkVersion.keySet()){
                    jsonObject.put(sdkKey, thirdSdkVersion.get(sdkKey));
                }
            }
            biLogger.reportJsonString(LogEvents.SDK_INIT_VERSION, jsonObject.toString());
        } catch (Exception e) {
            SDKLog.i("thirdSdkVersion get failed");
        }
    }

    @Override
    public void onStart(Activity activity) {
        RxBus.get().publish("ON_ACT_START", activity, ReplaySubject.create());
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The payload here is the Intent, not the activity. SdkInvoker subscribes to this name
        // with UnSafeEvent<Intent>, so the two types must stay in step.
        RxBus.get().publish("ON_NEW_INTENT", intent, ReplaySubject.create());
    }

    @Override
    public void onRestart(Activity activity) {
        RxBus.get().publish("ON_ACT_RESTART", activity, ReplaySubject.create());
    }

    @Override
    public void onResume(Activity activity) {
        RxBus.get().publish("ON_ACT_RESUME", activity, ReplaySubject.create());
    }

    @Override
    public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The bus carries one payload per event, so the activity, request code, result code and
        // data are packed into one SDKLife.ActivityResult.
        SDKLife.ActivityResult activityResult = new SDKLife.ActivityResult(activity, requestCode, resultCode, data);
        RxBus.get().publish("ON_ACT_RESULT", activityResult, ReplaySubject.create());
    }

    @Override
    public void onPause(Activity activity) {
        RxBus.get().publish("ON_ACT_PAUSE", activity, ReplaySubject.create());
    }

    @Override
    public void onStop(Activity activity) {
        RxBus.get().publish("ON_ACT_STOP", activity, ReplaySubject.create());
    }

    @Override
    public void onDestroy(Activity activity) {
        // Local data and third-party SDKs are released before ON_ACT_DESTROY is published, so
        // destroy subscribers run after this teardown.
        DataManager.get().release();
        ThirdSDKManager.get().onDestory();
        RxBus.get().publish("ON_ACT_DESTROY", activity, ReplaySubject.create());
    }

    @Override
    public void onBackPressed(Activity activity) {
        // SdkInvoker.init registers no listener for ON_BACK_PRESSED.
        RxBus.get().publish("ON_BACK_PRESSED", activity, ReplaySubject.create());
    }


    private static final class CREATOR {
        private static final ActivityInjectorImpl INS = new ActivityInjectorImpl();
    }
}
