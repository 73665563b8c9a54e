/*
 * Process-wide registry of splash adapters by channel name, with only one instance.
 */
package com.ads.tuyooads.sdk;

public class SplashSdks extends SDKs<SdkSplash> {
    private static final SplashSdks instance = new SplashSdks();

    public static SplashSdks get() {
        return instance;
    }

    private SplashSdks() {
    }
}
