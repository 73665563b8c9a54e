package com.ads.tuyooads.channel.reward;

import android.app.Activity;

import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

import java.util.Map;

/** The app's rewarded video: one RewardedManager over the networks that are ready. */
public class RewardedVideo {
    private final RewardedManager manager = new RewardedManager();

    public RewardedVideo(Activity activity) {
        manager.createAdView(activity);
    }

    public void setADListener(RewardedVideosListener listener) {
        manager.setADListener(listener);
    }

    public void loadAd(AdConfig config) {
        manager.loadAd(config);
    }

    public void showAd() {
        manager.showAd();
    }

    /** Sent to the ad server once a completed video closes. */
    public void setExtraRewardInfo(Map<String, String> extraRewardInfo) {
        manager.setExtraRewardInfo(extraRewardInfo);
    }
}
