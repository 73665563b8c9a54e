/*
 * Adds an activity-destroy callback to the base SDK contract.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

public interface SDKDestroy extends SDK {
    void onActivityDestroy(Activity activity);
}
