/*
 * Hooks the vendor SDK, the ad SDK, Bugly crash reporting, a channel helper and two managers into
 * the process lifecycle. attachBaseContext runs first: it installs MultiDex, then hands the base
 * context to both SDKs. onCreate forwards to both SDKs again, configures and starts crash
 * reporting, then initializes the GA and survey managers. Configuration changes go on to the SDK
 * injector.
 */
package com.alritra.mahjong.zyy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.ads.tuyooads.TYAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.alritra.alonesdk.AloneSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AloneSdk.getAppInjector().onCreate(this);
        TYAdSdk.getInstance().onApplicationCreate(this);
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports upload from the main process, whose name equals the package name. A
        // process named like "<package>:push" does not upload, while an unreadable name (null)
        // still does.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        String version = getAppVersionName(context);
        if (version != null) {
            strategy.setAppVersion(version);
        }
        ChannelSdkHelper.OnApplicationCreate(this);

        // The strategy is passed in here, so every setting above must be made before this call.
        CrashReport.initCrashReport(context, strategy);

        InitGA();

        InitZeus();
    }

    private static String getAppVersionName(Context container) {
        String versionName = null;
        try {
            versionName = container.getPackageManager().getPackageInfo(container.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes. readLine stops only at a
            // newline, so the NULs come along, and trim removes them because it drops every char
            // up to U+0020. An empty file gives null, and any error also returns null.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the SDK hooks, so classes they load from secondary dex
        // files resolve.
        MultiDex.install(base);
        AloneSdk.getAppInjector().attachBaseContext(base, this);
        TYAdSdk.getInstance().onAttachBaseContext(base, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AloneSdk.getAppInjector().onConfigurationChanged(newConfig);
    }

    private void InitZeus() {
        SurveyManager.getInstance().InitZeus(this);
    }

    private void InitGA() {
        GAManager.getInstance().InitGA(this);
    }
}
