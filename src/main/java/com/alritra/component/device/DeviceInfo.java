package com.alritra.component.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id: the Android ID, or when the system has none (or the known shared one), a UUID made
 * once and kept in the app's preferences.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private Application app;
    private String deviceId;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** Only the first call counts. */
    public synchronized void init(Application application) {
        if (app == null) {
            app = application;
        }
    }

    @SuppressLint("HardwareIds")
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)) {
                SharedPreferences sp = app.getSharedPreferences("device_info", Context.MODE_PRIVATE);
                androidId = sp.getString("uuid", null);
                if (androidId == null) {
                    androidId = UUID.randomUUID().toString();
                    sp.edit().putString("uuid", androidId).commit();
                }
            }
            deviceId = androidId;
        }
        return deviceId;
    }
}
