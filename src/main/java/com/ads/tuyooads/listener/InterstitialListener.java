/*
 * App callbacks for an interstitial. Only the plain load success and the failure must be
 * implemented, and the rest default to doing nothing.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

public abstract class InterstitialListener {
    public abstract void onInterstitialLoaded();

    public abstract void onInterstitialFailed(String msg, int code);

    /**
     * SerialInterstitialListener calls this right after the plain onInterstitialLoaded, with the
     * cached ad.
     */
    public void onInterstitialLoaded(AdBoxAd ad) {
    }

    public void onInterstitialShown() {
    }

    public void onInterstitialClicked() {
    }

    public void onInterstitialClosed() {
    }

    public void onInterstitialPlaybackError(String msg, int code) {
    }
}
