/*
 * Stand-in for Umeng's Meizu push channel (not on these machines): messages come through the
 * stand-in PushAgent, so registering does nothing.
 */
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
