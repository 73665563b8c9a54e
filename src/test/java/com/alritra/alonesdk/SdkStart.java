package com.alritra.alonesdk;

import android.app.Activity;
import android.app.Application;

import com.alritra.host.LoginServer;
import com.alritra.host.SdkServer;
import com.alritra.host.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

/** The SDK's start as MyApp and MainActivity run it, once for all test classes (its singletons live on). */
public final class SdkStart {
    private static Activity activity;

    private SdkStart() {
    }

    public static synchronized Activity start() throws Exception {
        if (activity == null) {
            SdkServer.install();
            LoginServer.install();
            StandInServer.start();
            Application app = RuntimeEnvironment.getApplication();
            File apk = File.createTempFile("app", ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.setComment("channel=gdt_c1");
            }
            app.getApplicationInfo().sourceDir = apk.getPath();
            AloneSdk.getAppInjector().attachBaseContext(app.getBaseContext(), app);
            AloneSdk.getAppInjector().onCreate(app);
            activity = Robolectric.buildActivity(Activity.class).create().get();
            AloneSdk.getActInjector().onCreate(activity, null);
        }
        return activity;
    }
}
