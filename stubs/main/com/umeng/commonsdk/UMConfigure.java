/*
 * Stand-in for Umeng's UMConfigure (the Umeng push service is not on these machines): setup calls
 * that the stand-in push service needs nothing from.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
