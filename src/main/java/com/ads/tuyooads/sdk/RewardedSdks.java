/*
 * Process-wide registry of rewarded-video adapters by channel name, with only one instance.
 */
package com.ads.tuyooads.sdk;

public class RewardedSdks extends SDKs<SdkRewarded> {
    private static final RewardedSdks instance = new RewardedSdks();

    public static RewardedSdks get() {
        return instance;
    }

    private RewardedSdks() {
    }
}
