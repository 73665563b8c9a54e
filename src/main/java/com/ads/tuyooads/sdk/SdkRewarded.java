/*
 * Rewarded-video side of a network adapter: a load for one slot with a listener, and a separate
 * show.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

public interface SdkRewarded {
    void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener listener);

    void rewardedShow();
}
