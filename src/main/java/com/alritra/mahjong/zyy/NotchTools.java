package com.alritra.mahjong.zyy;

import android.os.Build;
import android.view.Window;

/**
 * Picks the notch support for this device: the platform cutout API from API 28, Huawei's own API
 * on Huawei devices from API 26, and no notch otherwise.
 */
public class NotchTools implements INotchSupport {
    private static NotchTools mInstance = null;
    private final INotchSupport notchSupport;

    private NotchTools() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notchSupport = new PVersionNotchScreen();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            notchSupport = new HuaWeiNotchScreen();
        } else {
            notchSupport = new CommonScreen();
        }
    }

    public static synchronized NotchTools getInstance() {
        if (null == mInstance) {
            mInstance = new NotchTools();
        }
        return mInstance;
    }

    @Override
    public boolean isNotchScreen(Window window) {
        return notchSupport.isNotchScreen(window);
    }

    @Override
    public int getNotchHeight(Window window) {
        return notchSupport.getNotchHeight(window);
    }
}
