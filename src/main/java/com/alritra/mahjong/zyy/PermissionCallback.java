package com.alritra.mahjong.zyy;

import android.app.Activity;

public interface PermissionCallback {
    /**
     * Receives the activity and a caller-supplied operation name.
     */
    void doCallback(Activity activity, String operation);
}
