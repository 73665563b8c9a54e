/*
 * Device and locale helpers for the SDK: a permission check that can prompt, a numeric network
 * class for log events, the default locale's country and language, the default time zone id, and
 * whether notifications are allowed. Each reads system state at call time, and none keeps state of
 * its own.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alritra.alonesdk.internal.config.Configs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Util {
    /**
     * Request code handed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back with the user's answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x7e01;

    /**
     * True when every permission is granted. Otherwise shows the tip and, from an activity, asks for
     * the missing ones.
     */
    public static boolean checkPermission(Context context, String[] permissions, String tip) {
        // Collects only the permissions not yet granted, so an empty array or a fully granted one
        // returns true with no tip and no request.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
        // Only an Activity can show the system permission dialog, so from any other context the
        // caller gets false and the tip alone.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
        return false;
    }

    /** 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 6 other connection. */
    public static int getNetworkType4BiLog(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, giving 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected transport, such as ethernet or Bluetooth, is reported as 6.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 6;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Every other mobile subtype, including unknown ones, counts as 3; for example UMTS or
            // HSPA give 3, while LTE gives 4.
            default:
                return 3;
        }
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Whether the app may show notifications. */
    public static boolean checkPushPermission() {
        // Reads the shared context from Configs; with none, the answer is false.
        Context context = Configs.ctx();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
