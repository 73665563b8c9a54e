/*
 * Process-wide registry of interstitial adapters, keyed by channel name; there is only one
 * instance.
 */
package com.ads.tuyooads.sdk;

public class InterstitialSdks extends SDKs<SdkInterstitial> {
    private static final InterstitialSdks instance = new InterstitialSdks();

    public static InterstitialSdks get() {
        return instance;
    }

    private InterstitialSdks() {
    }
}
