/*
 * Application-level counterpart of ActivityInjectorImpl. attachBaseContext installs the crash
 * handler and lets third-party SDKs attach. onCreate sets up device info, the OAID library,
 * configuration and data (for targets below M), and third-party SDKs, then fetches the device id
 * on a background thread. onConfigurationChanged forwards the new configuration to
 * ThirdSDKManager. Each callback ends by publishing its argument on RxBus with a fresh
 * ReplaySubject. Android calls attachBaseContext before onCreate, so crashes during onCreate
 * already reach CrashHandler.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.exception.CrashHandler;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.SDKWrapper;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.subjects.ReplaySubject;

public class AppInjectorImpl implements Injector.App {
    private AppInjectorImpl() {

    }

    public static AppInjectorImpl get() {
        return CREATOR.INS;
    }

    @Override
    public void onCreate(final Application app) {
        //初始化Device Info
        DeviceInfo.getInstance().init(app);

        //初始化 oaid 接口
        try {
            // A failure here is logged and swallowed, so the remaining initialisation still runs
            // without OAID.
            JLibrary.InitEntry(app);
        } catch (Exception e) {
            SDKLog.e("JLibrary.InitEntry msg: " + e.getMessage());
        }

        // Below M the configuration and DataManager are set up at application start. At M or later
        // this is deferred to ActivityInjectorImpl.onCreate, so exactly one path runs for a given
        // target.
        if (app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M){
            SDKLog.i("init Configuration");
            AloneConfigImpl.get().init(app);
            SDKLog.i("init DataManager");
            DataManager.get().init(app);
        }
        SDKLog.i("init ThirdSDKManager");
        ThirdSDKManager.get().init(app);
        // A single-thread executor runs these steps in sequence on a separate thread. The device
        // id is stored in SDKWrapper first, then downDeviceId and adtraceStart are called.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String deviceId = DeviceInfo.getInstance().getDeviceId();
                SDKWrapper.getInstance().setDeviceId(deviceId);
                ThirdSDKManager.get().downDeviceId();
                ThirdSDKManager.get().adtraceStart();
            }
        });
        // shutdown lets the queued task finish but rejects new ones, so the thread ends after the
        // task. onCreate does not wait for it, so ON_APP_CREATE below can be published before the
        // device id is set.
        executor.shutdown();
        RxBus.get().publish("ON_APP_CREATE", app, ReplaySubject.create());
        SDKLog.i("clientId==============>" + AloneSdk.getConfigs().getClientId());
        SDKLog.i("server==============>" + AloneSdk.getConfigs().getServer());
    }

    @Override
    public void attachBaseContext(Context context, Application app) {
        SDKLog.i("init CrashHandler");
        // Installed first so that failures in the ThirdSDKManager attach step are already handled.
        CrashHandler.get().init();
        SDKLog.i("ThirdSDKManager attachBaseContext");
        ThirdSDKManager.get().onAttachBaseContext(context, app);
        RxBus.get().publish("ON_ATTACH_BASE_CONTEXT", context, ReplaySubject.create());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThirdSDKManager.get().onConfigurationChanged(newConfig);
        RxBus.get().publish("ON_APP_CONFIGURATION_CHANGED", newConfig,
                ReplaySubject.create());

    }

    /**
     * Returns true only when the running-process entry for this pid has the package name as its
     * process name. For example, package "a.b" running in process "a.b:push" yields false.
     */
    private boolean shouldInit(Application app) {
        ActivityManager am = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = app.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private static final class CREATOR {
        private static final AppInjectorImpl INS = new AppInjectorImpl();
    }
}
