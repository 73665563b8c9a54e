/*
 * Lazily created singleton that passes each analytics event name and its string parameters
 * straight to GAManager.report.
 */
package com.alritra.mahjong.zyy;

public class NativeBi {
    static final String TAG = "NativeBi";
    private static NativeBi instance;

    public static NativeBi getInstance() {
        if (null == instance) {
            instance = new NativeBi();
        }
        return instance;
    }

    public void report(String event, String... param) {
        GAManager.getInstance().report(event, param);
    }
}
