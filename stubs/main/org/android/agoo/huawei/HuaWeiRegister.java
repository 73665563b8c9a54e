/*
 * Stand-in for Umeng's Huawei push channel (not on these machines): messages come through the
 * stand-in PushAgent, so registering does nothing.
 */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
