/*
 * Shows a short toast from any thread by posting it to the main looper, using the context from
 * Configs.ctx(); with no context it only logs a warning.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.alonesdk.internal.config.Configs;

public class SDKToast {
    /** Shows msg briefly, from any thread. */
    public static void Toast(final String msg) {
        final Context context = Configs.ctx();
        if (context == null) {
            SDKLog.w("no context for toast: " + msg);
            return;
        }
        // A toast has to be shown from the main thread, hence the post instead of a direct call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
