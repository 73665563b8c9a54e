/*
 * Lifecycle hooks for SDKs that need the activity's pause, resume and result callbacks; a result
 * arrives as one ActivityResult holding the four arguments.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.content.Intent;

/**
 * For SDKs that follow the activity's pause, resume and results.
 */
public interface SDKLife extends SDK {
    void onPause(Activity activity);

    void onResume(Activity activity);

    void onActivityResult(ActivityResult result);

    /** The arguments of one Activity.onActivityResult. */
    class ActivityResult {
        public final Activity activity;
        public final int requestCode;
        public final int resultCode;
        /**
         * May be null when the finished activity sent no intent back.
         */
        public final Intent data;

        public ActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
