package com.ads.tuyooads.sdk;

import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

/** One ad network: its init, and a fresh instance for each ad manager. */
public interface AdSdk {
    void init(ProviderConfig config, ThirdSDKManager.HInitListener listener);

    AdSdk newInstance();
}
