/*
 * Stand-in for Lebian's LebianSdk (an update service, not on these machines): there is never a
 * newer version, so queryUpdate answers NO_UPDATE.
 */
package com.excelliance.lbsdk;

import android.content.Context;

public class LebianSdk {
    public static final int NO_UPDATE = 0;

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String extra) {
        callback.onUpdateResult(NO_UPDATE);
    }
}
