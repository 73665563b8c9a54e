/*
 * Provides the single, lazily created SDKs registry for SDKPay entries, reached only through
 * get().
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

public class PaySDKs extends SDKs<SDKPay> {
    private static PaySDKs instance = null;

    public static PaySDKs get() {
        if (instance == null) {
            instance = new PaySDKs();
        }

        return instance;
    }

    private PaySDKs() {

    }

}
