/*
 * Contract for asking whether a window's screen has a notch and how tall it is.
 */
package com.alritra.mahjong.zyy;

import android.view.Window;

public interface INotchSupport {
    /**
     * 是否是刘海屏
     */
    boolean isNotchScreen(Window window);
    
    /**
     * 获取刘海的高度
     */
    int getNotchHeight(Window window);
}
