/*
 * Callbacks of one splash ad: subclasses must handle error, show and time-over, while skip,
 * dismiss and click default to doing nothing.
 */
package com.ads.tuyooads.listener;

public abstract class SplashListener {
    public abstract void onError(String msg, int code);

    public abstract void onAdShow();

    public abstract void onAdTimeOver();

    public void onAdSkip() {
    }

    public void onAdDismiss() {
    }

    public void onAdClick() {
    }
}
