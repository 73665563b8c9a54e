/*
 * Lifecycle hooks called with the application and the main activity, of which only two do any
 * work. Application creation initializes GDTAction with a source id and secret key read from
 * string resources, and each activity resume may log a START_APP action.
 */
package com.alritra.mahjong.zyy;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qq.gdt.action.GDTAction;

public class ChannelSdkHelper {

    public static void OnApplicationCreate(Application application) {
        /** 注册广点通 */
        GDTAction.init(application, application.getString(R.string.DMP_Source_Id), application.getString(R.string.DMP_AppSecretKey));
    }

    public static void OnActivityRestart(final MainActivity activity) {
    }

    public static void OnActivityCreate(Bundle savedInstanceState, final MainActivity activity) {
    }

    public static void OnActivityResume(final MainActivity activity) {
        /** 广点通 */
        if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            GDTAction.logAction("START_APP");
        }
    }

    public static void OnActivityNewIntent(final MainActivity activity, Intent newIntent) {
    }

    public static void OnActivityPause(final MainActivity activity) {
    }


}
