package com.alritra.alonesdk.internal.config;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

/**
 * Short ways to the SDK settings, the device values and the context.
 */
public class Configs {
    private static final DeviceConfig DEVICE = new DeviceConfig();
    private static final StringConfig STRING = new StringConfig();

    public static AloneConfigImpl pkg() {
        return AloneConfigImpl.get();
    }

    public static DeviceConfig device() {
        return DEVICE;
    }

    public static StringConfig string() {
        return STRING;
    }

    public static String str(int resId) {
        return ctx().getString(resId);
    }

    /**
     * The context AloneConfigImpl was given, or before its init the one ThirdSDKManager holds
     * since Application.attachBaseContext.
     */
    public static Context ctx() {
        Context context = AloneConfigImpl.get().getContext();
        return context != null ? context : ThirdSDKManager.get().getContext();
    }
}
