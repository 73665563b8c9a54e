package com.alritra.mahjong.zyy;

import android.app.Activity;

public interface PermissionCallback {
    /**
     * Receives the activity and the request's result: PermissionsHelper.SUCCESS, FAILED or
     * RUJECT_ANY_TIME.
     */
    void doCallback(Activity activity, String result);
}
