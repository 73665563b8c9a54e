/*
 * Default for screens without a notch: always no notch and zero height.
 */
package com.alritra.mahjong.zyy;

import android.view.Window;

public class CommonScreen implements INotchSupport {

    @Override
    public boolean isNotchScreen(Window window) {
        return false;
    }

    @Override
    public int getNotchHeight(Window window) {
        return 0;
    }
}
