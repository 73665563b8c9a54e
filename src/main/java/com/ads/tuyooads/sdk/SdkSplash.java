/*
 * Splash side of a network adapter: a single call loads the ad, with no separate show.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.SplashListener;

public interface SdkSplash {
    void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener listener);
}
