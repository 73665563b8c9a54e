/*
 * The hooks are split by owner: Act takes the Activity lifecycle callbacks, and App takes the
 * Application ones.
 */
package com.alritra.alonesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The lifecycle hooks the game's Activity and Application hand to the SDK.
 */
public interface Injector {

    /**
     * Each method is passed the Activity it came from, so a single implementation can serve more
     * than one Activity.
     */
    interface Act {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onStart(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        /**
         * Receives the request code, result code and Intent of a result returned to the Activity.
         */
        void onResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onBackPressed(Activity activity);
    }

    /**
     * attachBaseContext is given both the new base Context and the Application.
     */
    interface App {
        void onCreate(Application app);

        void attachBaseContext(Context context, Application app);

        void onConfigurationChanged(Configuration newConfig);
    }
}
