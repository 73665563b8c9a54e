/*
 * Implements INotchSupport with the DisplayCutout API of Android P, so callers must check the SDK
 * level first. Both methods read the decor view's root window insets, which are null before the
 * view is attached, and in that case the answer is false or 0.
 */
package com.alritra.mahjong.zyy;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

public class PVersionNotchScreen implements INotchSupport {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public boolean isNotchScreen(Window win) {
        WindowInsets insets = win.getDecorView().getRootWindowInsets();
        if (insets == null) {
            return false;
        } else {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            // Any non-null rect list counts as a notch, even an empty one.
            return displayCutout == null ? false : (displayCutout.getBoundingRects() == null ? false : true);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public int getNotchHeight(Window win) {
        WindowInsets insets = win.getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        } else {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null && displayCutout.getBoundingRects()!= null) {
                // The top safe inset is in pixels.
                int top = displayCutout.getSafeInsetTop();
                Log.e("pVersion ", "getNotchHeight:" + top);
                return top;
            } else {
                return 0;
            }
        }
    }
}
