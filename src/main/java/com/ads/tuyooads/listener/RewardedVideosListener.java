/*
 * App callbacks for a rewarded video. Only the plain load success and the load failure must be
 * implemented, and the rest default to doing nothing.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

public abstract class RewardedVideosListener {
    public abstract void onRewardedVideoLoadSuccess();

    public abstract void onRewardedVideoLoadFailure(String msg, int code);

    /**
     * SerialRewardedVideoListener calls this right after the plain success, with the cached ad.
     */
    public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoPlaybackError() {
    }

    public void onRewardedVideoClicked() {
    }

    public void onRewardedVideoClosed() {
    }

    /**
     * The serial listener passes the manager's extra reward info here, not the network's value.
     */
    public void onRewardedVideoCompleted(String extraData) {
    }
}
