/*
 * Size helpers in pixels.
 */
package com.ads.tuyooads.utils;

import android.app.Activity;
import android.content.Context;

public class Utils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, which is 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int screenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int screenHight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
