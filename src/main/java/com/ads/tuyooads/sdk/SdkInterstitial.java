/*
 * Interstitial side of a network adapter: a load for one slot with a listener, and a separate
 * show.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

public interface SdkInterstitial {
    void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener listener);

    void interstitialShow();
}
