/*
 * Detects a notch through the HwNotchSizeUtil class, loaded by reflection via the window's class
 * loader so the code also runs where that class is absent. Any lookup or invocation failure is
 * logged or ignored and falls back to no notch and zero height.
 */
package com.alritra.mahjong.zyy;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

public class HuaWeiNotchScreen implements INotchSupport {
    private static final String TAG = HuaWeiNotchScreen.class.getSimpleName();

    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * 华为 Notch屏信息
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean isNotchScreen(Window window) {

        boolean ret = false;
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInScreen Exception");
        } finally {
            // Returning from finally means any throwable ends with the current ret, which is false
            // unless the call succeeded.
            return ret;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Window window) {

        // The size lookup runs only after a notch is reported, so other screens return 0 without a
        // second reflection call.
        if (!isNotchScreen(window)) {
            return 0;
        }
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } finally {
            // The second array element is taken as the height; when the lookup fails, the default
            // {0, 0} yields 0.
            return ret[1];
        }
    }
}
