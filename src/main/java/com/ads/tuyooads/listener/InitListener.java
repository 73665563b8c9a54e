/*
 * Init callbacks. TYAdSdk reports the SDK outcome first, then the splash network's readiness.
 */
package com.ads.tuyooads.listener;

public interface InitListener {
    void onInitializationSuccess();

    void onInitializationFailed();

    void onSplashChannelInitializationSuccess();

    void onSplashChannelInitializationFailed();
}
