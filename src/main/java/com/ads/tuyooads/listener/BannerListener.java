/*
 * Banner callbacks to the app: the load result with its view, clicks and impressions.
 */
package com.ads.tuyooads.listener;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View view);

    void onBannerFailed(String msg, int code);

    void onBannerClicked();

    void onBannerImpression();
}
