/*
 * Adapts the host app's ad interfaces to ByteDance's open ad SDK (TTAdSdk) for banner, native
 * feed, interstitial, rewarded video and splash ads. Each public load passes through
 * ADBoxRandomTest.randomTest. Its onNormal and onTimeout outcomes run the matching normal_ method,
 * and its onError outcome reports a fixed failure code without contacting the SDK. Each normal_
 * path builds an AdSlot, creates a TTAdNative from TTAdSdk.getAdManager(), and forwards the SDK
 * callbacks to the listener it was given. Interstitial and rewarded ads are stored for a later
 * show call that plays them on the shared mActivity. Splash views are placed in a FrameLayout that
 * is laid over the activity's content and taken off again when the splash ends or fails.
 */
package com.ads.tuyooads.third;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.tuyooads.R;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.ADBoxRandomTest;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * Each ad format keeps at most one ad object in its field, and a new load of that format replaces
 * it. Only interstitial and rewarded ads have a separate show step; the others hand their rendered
 * view straight to the listener.
 */
public class Pangolin implements AdSdk, SdkRewarded, SdkInterstitial, SdkSplash {

    /**
     * Shared by every ad type and overwritten by each load, so interstitialShow and rewardedShow
     * use whichever activity the most recent load of any type received.
     */
    private Activity mActivity;
    /**
     * Set by normal_rewardedLoad and read only by rewardedShow, to report that nothing is loaded;
     * the SDK callbacks use the listener captured by their own load call.
     */
    private RewardedVideosListener rewardedVideosListener;
    /**
     * Set by normal_interstitialLoad and read only by interstitialShow, for the "not loaded"
     * report; the load's own callbacks use the listener captured at that call.
     */
    private InterstitialListener interstitialListener;
    /**
     * Latest banner express ad. It is destroyed before the next banner load, by bannerHide and by
     * onActivityDestory.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Latest feed express ad. normal_nativeFeedLoad destroys it and sets it to null before each
     * new request, so it stays null while a request is in flight.
     */
    private TTNativeExpressAd nativeFeed;
    /**
     * Set when an interstitial finishes loading and cleared by interstitialShow once it has been
     * handed to the SDK.
     */
    private TTFullScreenVideoAd fullScreenVideo;
    /**
     * Set when a rewarded video finishes loading and cleared by rewardedShow once it has been
     * handed to the SDK.
     */
    private TTRewardVideoAd rewardVideo;
    /**
     * Created lazily by deleteView on the first splash that loads, then reused by every later
     * splash as the overlay that holds the splash view.
     */
    private FrameLayout frameLayout;
    /**
     * Recorded by normal_init, and read here only for the splash log line; it stays null if init
     * took the random-test error branch.
     */
    private String appid;

    /**
     * Returns a separate adapter with every field empty; nothing stored in this instance carries
     * over to it.
     */
    public AdSdk newInstance() {
        return new Pangolin();
    }

    // 初始化Activity
    public void onActivityCreate(Activity activity) {
        // Only records the activity, which interstitialShow and rewardedShow then use until a
        // later load overwrites mActivity.
        SDKLog.i("Third SDK Pangolin onActivityCreate: " + activity);
        mActivity = activity;
    }

    // 销毁时调
    public void onActivityDestory(Activity activity) {
        // Destroys only the banner and feed express ads; stored interstitial and rewarded ads and
        // any splash overlay are left as they are.
        SDKLog.i("Third SDK Pangolin onActivityDestory");
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (nativeFeed != null) {
            nativeFeed.destroy();
        }
    }

    /**
     * The random test can skip initialisation. Its onError reports code 100011 and never calls
     * TTAdSdk.init, while a timeout is treated the same as a normal result.
     */
    public void init(final ProviderConfig config, final ThirdSDKManager.HInitListener listener) {  // 初始化 SDK
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> init");
                normal_init(config, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> init error");
                // The failure names the same channel, CHUANSANJIA, that the success path reports.
                listener.onInitializationFailed(100011, "Random test init failed.", AlriTraChannel.CHUANSANJIA);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> init time out");
                normal_init(config, listener);
            }
        });
    }

    private void normal_init(ProviderConfig config, ThirdSDKManager.HInitListener listener) {  // 初始化 SDK
        // appid is stored before the try block, so it is recorded even if the SDK init below
        // fails.
        appid  = config.getAppId();
        try {
            // The app ID and debug flag come from the ProviderConfig, and the app name is read
            // from R.string.app_name via config.getActivity(). A Resources.NotFoundException from
            // any step here is the only exception caught below; any other exception reaches the
            // caller.
            TTAdSdk.init(config.getActivity(),
                    new TTAdConfig.Builder()
                            .appId(config.getAppId())
                            .useTextureView(true) //使用TextureView控件播放视频
                            .appName(config.getActivity().getResources().getString(R.string.app_name))
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                            .debug(config.isDebug())
                            .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                            .supportMultiProcess(true)//是否支持多进程，true支持
                            .build());
            SDKLog.i("Third SDK Pangolin init success");
            // The channel's version is set only after TTAdSdk.init has returned, just before
            // success is reported.
            AlriTraChannel.CHUANSANJIA.setVersion("2.5.2.4");
            //初始化成功后调用
            listener.onInitializationSuccess(AlriTraChannel.CHUANSANJIA);
        } catch (Resources.NotFoundException nfe) {
            // The missing-resource case reports code 1100001 with the exception text as the
            // message.
            SDKLog.i("Third SDK Pangolin init failed");
            //初始化失败后调用
            listener.onInitializationFailed(1100001, nfe.toString(), AlriTraChannel.CHUANSANJIA);
            nfe.printStackTrace();
        }
    }

    /**
     * The random-test error branch reports code 100012 and skips the request; a timeout loads
     * normally.
     */
    public void loadBanner(final Activity activity, final AdConfig config, final String slotId, final BannerListener listener) {    // 加载 Banner 广告
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load banner");
                normal_loadBanner(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load banner error");
                listener.onBannerFailed("Random test load banner failed.", 100012);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load banner time out");
                normal_loadBanner(activity, config, slotId, listener);
            }
        });
    }

    private void normal_loadBanner(final Activity activity, final AdConfig config, final String slotId, final BannerListener listener) {    // 加载 Banner 广告
        // Overwrites the shared activity first, because the TTAdNative below is created from
        // mActivity rather than from the parameter.
        this.mActivity = activity;
        // Any earlier banner is destroyed before the new request. bannerAd still points at it
        // until the new list arrives.
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        AdSlot adSlot;
        // Width and height are truncated from the config values, so 320.9 becomes 320.
        int width = (int) config.getWidth();
        int hight = (int) config.getHight();
        // A width that is zero or negative falls back to 690; for example, 0 is sent as 690.
        if (width <= 0) {
            width = 690;
        }
        // A height that is zero or negative is sent as 0, so -5 becomes 0.
        if (hight <= 0) {
            hight = 0;
        }
        // Asks for a single ad. The express size is the adjusted config width and height, and the
        // image size is fixed at 640 by 320.
        adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(slotId)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(width, hight) //单位dp
                .setSupportDeepLink(true)
                //申请广告数量
                .setAdCount(1)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // mActivity was set to this call's activity just above, so the native loader is bound to
        // it.
        TTAdNative mTTAdNative = ttAdManager.createAdNative(mActivity);

        //加载模板广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //请求广告失败
            @Override
            public void onError(int code, String message) {
                // The SDK's code and message go to the caller unchanged.
                SDKLog.i("Third SDK Pangolin banner===>onError" + code + ";==>" + message);
                listener.onBannerFailed(message, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is reported as a failure with code 1100002, and no ad is
                // stored.
                if (ads == null || ads.size() == 0) {
                    SDKLog.i("Third SDK Pangolin banner load failed");
                    listener.onBannerFailed("Pangolin banner failed to load", 1100002);
                    return;
                }
                // Only the first ad is used, even if the list holds more. It is stored before
                // rendering so that bannerHide and onActivityDestory can reach it.
                bannerAd = ads.get(0);
                SDKLog.i("Third SDK Pangolin banner========>onNativeExpressAdLoad");
                // The interaction listener is attached before render() so that the render result
                // and later clicks and impressions reach the caller's listener.
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        SDKLog.i("Third SDK Pangolin banner========>onAdClicked");
                        listener.onBannerClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        SDKLog.i("Third SDK Pangolin banner========>onAdShow");
                        listener.onBannerImpression();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A banner that does not render fails the load.
                        SDKLog.i("Third SDK Pangolin banner========>onRenderFail" + code + ";==>" + msg);
                        listener.onBannerFailed(msg, code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        SDKLog.i("Third SDK Pangolin banner========>onRenderSuccess: ;width==>" + width + ";height==>" + height);
                        // The banner counts as loaded only once it has rendered, and the caller
                        // gets the rendered view to place itself.
                        listener.onBannerLoaded(view);
                    }
                });
                // Starts rendering; the result comes back through onRenderSuccess or onRenderFail
                // above.
                bannerAd.render();   //调用render开始渲染广告
            }
        });
    }

    /**
     * Only the ad object is destroyed; the view handed out through onBannerLoaded is left with
     * whoever received it.
     */
    public void bannerHide() {  // 隐藏 Banner 广告
        SDKLog.i("Third SDK Pangolin bannerHide");
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * The random-test error branch reports code 100013 and skips the request; a timeout loads
     * normally.
     */
    public void interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InterstitialListener listener) {   // 加载插屏广告
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load interstitial");
                normal_interstitialLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load interstitial error");
                listener.onInterstitialFailed("Random test load interstitial failed.", 100013);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load interstitial time out");
                normal_interstitialLoad(activity, config, slotId, listener);
            }
        });
    }

    private void normal_interstitialLoad(final Activity activity, final AdConfig config, final String slotId, final InterstitialListener listener) {   // 加载插屏广告
        // The listener and activity are stored now so that interstitialShow can report to this
        // listener and play on this activity.
        this.interstitialListener = listener;
        this.mActivity = activity;
        // A HORIZONTAL config orientation is sent as 2, and every other value as 1.
        int orientation = 1;
        if (config.getOrientation().equals(AdConfig.Orientation.HORIZONTAL)) {
            orientation = 2;
        } else {
            orientation = 1;
        }

        // The accepted image size is the screen width and height passed through Utils.dp2px.
        // Unlike the rewarded slot, no reward fields are set.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(Utils.dp2px(activity, Utils.screenWidth(activity)), Utils.dp2px(activity, Utils.screenHight(activity)))
                .setOrientation(orientation) //设置横竖屏
                .build();

        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);

        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLog.i("Third SDK Pangolin interstitial onError code：" + code + "， msg：" + message);
                // The SDK's load error is passed straight to the caller.
                listener.onInterstitialFailed(message, code);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onFullScreenVideoCached() {
                // Only logs; the loaded event was already sent from onFullScreenVideoAdLoad, not
                // from here.
                SDKLog.i("Third SDK Pangolin interstitial onFullScreenVideoCached");
            }

            //视频广告素材加载完毕
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // interstitialShow clears fullScreenVideo, so each loaded ad is shown once.
                fullScreenVideo = ad;
                SDKLog.i("Third SDK Pangolin interstitial load");
                // Loaded is reported before the interaction listener below is attached.
                listener.onInterstitialLoaded();
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SDKLog.i("Third SDK Pangolin interstitial onAdShow");
                        listener.onInterstitialShown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SDKLog.i("Third SDK Pangolin interstitial onAdVideoBarClick");
                        listener.onInterstitialClicked();
                    }

                    @Override
                    public void onAdClose() {
                        SDKLog.i("Third SDK Pangolin interstitial onAdClose");
                        listener.onInterstitialClosed();
                    }

                    // The end of the video and a skip are only logged; the listener hears about
                    // closing through onAdClose.
                    @Override
                    public void onVideoComplete() {
                        SDKLog.i("Third SDK Pangolin interstitial onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        SDKLog.i("Third SDK Pangolin interstitial onSkippedVideo");
                    }
                });
            }
        });
    }

    /**
     * Plays only if both a loaded ad and an activity exist. It then clears the ad, so a second
     * call without a new load falls to the else branch.
     */
    public void interstitialShow() {    // 展示插屏广告
        if (fullScreenVideo != null && mActivity != null) {
            fullScreenVideo.showFullScreenVideoAd(mActivity);
            fullScreenVideo = null;
        } else {
            // If no interstitial load has reached the normal path yet, interstitialListener is
            // null and the missing ad goes unreported.
            if (interstitialListener != null) {
                SDKLog.i("Third SDK Pangolin interstitial not load");
                interstitialListener.onInterstitialPlaybackError("Pangolin interstitial not load", 1100003);
            }
        }
    }

    /**
     * The random-test error branch reports code 100014 and skips the request; a timeout loads
     * normally.
     */
    public void rewardedLoad(final Activity activity, final AdConfig config, final String slotId, final RewardedVideosListener listener) {    // 加载激励视频广告
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load rewardedVideo");
                normal_rewardedLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load rewardedVideo error");
                listener.onRewardedVideoLoadFailure("Random test load rewardedVideo failed.", 100014);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load rewardedVideo time out");
                normal_rewardedLoad(activity, config, slotId, listener);
            }
        });
    }

    private void normal_rewardedLoad(final Activity activity, final AdConfig config, final String slotId, final RewardedVideosListener listener) {    // 加载激励视频广告
        // Stores the listener and activity that rewardedShow relies on.
        this.rewardedVideosListener = listener;
        this.mActivity = activity;
        int orientation = 1;
        // Compares by identity; HORIZONTAL maps to 2 and anything else to 1.
        if (config.getOrientation() == AdConfig.Orientation.HORIZONTAL) {
            orientation = 2;
        } else {
            orientation = 1;
        }

        // Besides the screen-sized image request, the slot carries the reward name, reward count
        // and user ID from the config, plus the requested orientation.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(Utils.dp2px(activity, Utils.screenWidth(activity)), Utils.dp2px(activity, Utils.screenHight(activity)))
                //奖励的名称和数量
                .setRewardName(config.getRewardName())
                .setRewardAmount(config.getRewardCount())//奖励数量
                //用户标识
                .setUserID(config.getUserId())
                .setMediaExtra("")//附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .build();

        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLog.i("Third SDK Pangolin reward onError code：" + code + "， msg：" + message);
                listener.onRewardedVideoLoadFailure(message, code);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                SDKLog.i("Third SDK Pangolin reward onRewardVideoCached");
            }

            //视频广告素材加载完毕，比如视频url等
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Like fullScreenVideo, this is cleared by its show.
                rewardVideo = ad;
                SDKLog.i("Third SDK Pangolin reward onRewardVideoAdLoad");
                // Success is reported before the interaction listener is attached, as in the
                // interstitial path.
                listener.onRewardedVideoLoadSuccess();
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    //视频广告显示
                    @Override
                    public void onAdShow() {
                        SDKLog.i("Third SDK Pangolin reward onAdShow");
                        listener.onRewardedVideoStarted();
                    }

                    //视频广告关闭
                    @Override
                    public void onAdClose() {
                        SDKLog.i("Third SDK Pangolin reward onAdClose");
                        listener.onRewardedVideoClosed();
                    }

                    //视频数据验证
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    //播放完毕
                    @Override
                    public void onVideoComplete() {
                        SDKLog.i("Third SDK Pangolin reward onVideoComplete");
                        // Completion of playback is passed on with a null argument.
                        listener.onRewardedVideoCompleted(null);
                    }

                    @Override
                    public void onVideoError() {
                        SDKLog.i("Third SDK Pangolin reward onVideoError");
                        // Playback errors from the SDK go to the same listener method that
                        // rewardedShow uses when nothing is loaded.
                        listener.onRewardedVideoPlaybackError();
                    }

                    //视频被跳过
                    @Override
                    public void onSkippedVideo() {
                        // A skip is only logged; the caller still gets onAdClose when the ad
                        // closes.
                        SDKLog.i("Third SDK Pangolin reward onSkippedVideo");
                    }

                    //广告被点击
                    @Override
                    public void onAdVideoBarClick() {
                        SDKLog.i("Third SDK Pangolin reward onAdVideoBarClick");
                        listener.onRewardedVideoClicked();
                    }
                });
            }
        });
    }

    /**
     * Plays the stored ad on mActivity, which may belong to a later load of another format, then
     * clears it. The fallback calls onRewardedVideoPlaybackError with no message or code.
     */
    public void rewardedShow() {    // 展示激励视频广告
        if (rewardVideo != null && mActivity != null) {
            rewardVideo.showRewardVideoAd(mActivity);
            rewardVideo = null;
        } else {
            if (rewardedVideosListener != null) {
                SDKLog.i("Third SDK Pangolin rewardedVideos not load");
                rewardedVideosListener.onRewardedVideoPlaybackError();
            }
        }
    }

    /**
     * The random-test error branch reports code 100015 through onError and skips the request; a
     * timeout loads normally.
     */
    public void loadSplash(final Activity activity, final AdConfig config, final String slotId, final SplashListener listener) {    // 加载开屏广告
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load splash");
                normal_loadSplash(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load splash error");
                listener.onError("Random test load splash failed.", 100015);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load splash time out");
                normal_loadSplash(activity, config, slotId, listener);
            }
        });
    }

    private void normal_loadSplash(final Activity activity, final AdConfig config, final String slotId, final SplashListener listener) {    // 加载开屏广告
        // A size that is zero or negative falls back to 1080 by 1920, one side at a time. For
        // example, a config of 720 by 0 requests 720 by 1920.
        this.mActivity = activity;
        int width = (int) config.getWidth();
        int height = (int) config.getHight();
        if (width <= 0) {
            width = 1080;
        }
        if (height <= 0) {
            height = 1920;
        }

        // appid is null here if init never reached normal_init.
        SDKLog.i("======>>>>>> slot " + slotId);
        SDKLog.i("======>>>>>> appid " + appid);

        // The splash slot sets only the ad ID, deep-link support and image size; it has no express
        // size or ad count.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        // The load timeout passed to loadSplashAd below is config.getSplasTimeOut().
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);

        //请求广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLog.i("Third SDK Pangolin splash onError:" + code + ", msg:" + message);
                // Any overlay left by an earlier splash is removed before the error goes to the
                // caller. If no splash has loaded yet, frameLayout is null and nothing happens.
                backActivity();
                listener.onError(message, code);
            }

            //请求成功回调
            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // Loading the splash shows it at once: its view is laid over the activity before
                // any callback reaches the caller.
                SDKLog.i("Third SDK Pangolin splash onSplashAdLoad");
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // The view goes into the activity that requested this splash.
                addRootView(activity, view);

                /**
                 * 设置SplashView的交互监听器
                 */
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    //广告点击
                    @Override
                    public void onAdClicked(View view, int type) {
                        SDKLog.i("Third SDK Pangolin splash onAdClicked");
                        listener.onAdClick();
                    }

                    //广告展示
                    @Override
                    public void onAdShow(View view, int type) {
                        // The SDK's type value is only logged, not passed on.
                        SDKLog.i("Third SDK Pangolin splash onAdShow:" + type);
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        SDKLog.i("Third SDK Pangolin splash onAdSkip");
                        // A skip removes the overlay before telling the listener, so the
                        // activity's content is visible again when onAdSkip runs.
                        backActivity();
                        listener.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        SDKLog.i("Third SDK Pangolin splash onAdTimeOver");
                        // When the countdown ends, the overlay is removed and the end is reported
                        // as onAdDismiss rather than as a skip.
                        backActivity();
                        listener.onAdDismiss();
                    }
                });
            }

            @Override
            public void onTimeout() {
                // A load timeout is reported through the same onError as other failures, with code
                // 1100007.
                SDKLog.i("Third SDK Pangolin splash onTimeout");
                listener.onError("Pangolin load splash time out", 1100007);
            }
        }, config.getSplasTimeOut());
    }

    /**
     * The random-test error branch reports code 100039 and skips the request; a timeout loads
     * normally.
     */
    public void nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final NativeFeedListener listener) {    // 加载信息流广告
        ADBoxRandomTest.randomTest(new ADBoxRandomTest.ADBoxRandomTestListener() {
            @Override
            public void onNormal() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load nativeFeed");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }

            @Override
            public void onError() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load nativeFeed error");
                listener.onNativeFeedLoadFailed("Random test load nativeFeed failed.", 100039);
            }

            @Override
            public void onTimeout() {
                SDKLog.i("Third SDK Pangolin ADBoxRandomTest >> load nativeFeed time out");
                normal_nativeFeedLoad(activity, config, slotId, listener);
            }
        });
    }

    private void normal_nativeFeedLoad(final Activity activity, final AdConfig config, final String slotId, final NativeFeedListener listener) {    // 加载信息流广告
        SDKLog.i("Third SDK Pangolin nativeFeed start load: " + slotId);
        this.mActivity = activity;
        // The config size is treated as pixels. A width that is zero or negative falls back to
        // 350, and a height that is zero or negative becomes 0.
        int width = (int) config.getWidth();
        int hight = (int) config.getHight();
        if (width <= 0) {
            width = 350;
        }
        if (hight <= 0) {
            hight = 0;
        }
        // 销毁上一个广告对象
        if (nativeFeed != null) {
            // The old feed ad is destroyed and cleared before the request, so nativeFeedHide has
            // nothing to act on until the new ad arrives.
            nativeFeed.destroy();
            nativeFeed = null;
        }
        // The pixel sizes are converted to dp for the express size. At density 2.0, the default
        // width of 350 becomes 175 dp, and a height of 0 stays 0 (0 / 2.0 + 0.5 truncates to 0).
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                //期望模板广告的大小,单位dp
                .setExpressViewAcceptedSize(px2dip(activity, width), px2dip(activity, hight))
                .setImageAcceptedSize(640, 320)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);

        //请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                SDKLog.i("Third SDK Pangolin nativeFeed onError: " + code + ", " + message);
                listener.onNativeFeedLoadFailed(message, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list reports code 1100005.
                if (ads == null || ads.size() == 0) {
                    SDKLog.i("Third SDK Pangolin nativeFeed onNativeExpressAdLoad empty ads list");
                    listener.onNativeFeedLoadFailed("Pangolin nativeFeed failed to load", 1100005);
                    return;
                }

                SDKLog.i("Third SDK Pangolin nativeFeed onNativeExpressAdLoad");
                // Only the first ad is kept. A null first element is reported separately, with
                // code 1100006, and nothing further is set up.
                nativeFeed = ads.get(0);
                if (nativeFeed == null) {
                    SDKLog.i("Third SDK Pangolin nativeFeed onNativeExpressAdLoad get ad is null");
                    listener.onNativeFeedLoadFailed("Pangolin nativeFeed load ad is null", 1100006);
                    return;
                }
                // Attached before render() so that the render outcome reaches the caller's
                // listener.
                nativeFeed.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        SDKLog.i("Third SDK Pangolin nativeFeed onAdClicked type: " + type);
                        listener.onNativeFeedClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        SDKLog.i("Third SDK Pangolin nativeFeed onAdShow type: " + type);
                        listener.onNativeFeedImpression();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        SDKLog.i("Third SDK Pangolin nativeFeed onRenderFail: " + code + ", " + msg);
                        // As for the banner, a render failure is reported as a load failure.
                        listener.onNativeFeedLoadFailed(msg, code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        SDKLog.i("Third SDK Pangolin nativeFeed onRenderSuccess width: " + width + ", height: " + height);
                        // Success is reported only after rendering, and carries the rendered view.
                        listener.onNativeFeedLoadSuccess(view);
                    }
                });
                nativeFeed.render();


                // The dislike dialog is bound to the activity of this load. Choosing an option
                // reports the feed as closed, while cancelling only logs.
                nativeFeed.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        SDKLog.i("Third SDK Pangolin nativeFeed onSelected value: " + value);
                        listener.onNativeFeedClosed();
                    }

                    @Override
                    public void onCancel() {
                        SDKLog.i("Third SDK Pangolin nativeFeed onCancel");
                    }
                });
            }
        });
    }

    /**
     * Destroys the stored ad only; the rendered view given to onNativeFeedLoadSuccess stays
     * wherever the caller put it.
     */
    public void nativeFeedHide() {  // 隐藏 信息流广告
        SDKLog.i("Third SDK Pangolin nativeFeedHide");
        if (nativeFeed != null) {
            nativeFeed.destroy();
        }
    }

    /**
     * 根据手机的分辨率将dp的单位转成px
     */
    public static int dip2px(Context context, float dpValue) {
        // A value of zero or more is multiplied by the screen density and rounded half up, so 10
        // dp at density 2.75 gives 27.5 + 0.5, which truncates to 28. A negative value is returned
        // truncated and unscaled, so -1.7 becomes -1.
        if (dpValue >= 0) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } else {
            return (int) dpValue;
        }

    }

    /**
     * 根据手机的分辨率将px（像素) 的单位 转成dp
     */
    public static int px2dip(Context context, float pxValue) {
        // A value of zero or more is divided by the density and rounded half up, so 700 px at 2.0
        // gives 350 and 1 px at 3.0 gives 0. A negative value is returned truncated and unscaled.
        if (pxValue >= 0) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        } else {
            return (int) pxValue;
        }
    }


    /**
     * Empties the splash overlay and detaches it from its parent but keeps the FrameLayout, so the
     * next splash can reuse it. Without a prior splash it does nothing.
     */
    private void backActivity() {
        if (frameLayout != null) {
            if (frameLayout.getChildCount() > 0) {
                frameLayout.removeAllViews();
            }
            ViewGroup parent = (ViewGroup) frameLayout.getParent();
            if (parent != null) {
                parent.removeView(frameLayout);
            }
        }
    }

    /**
     * deleteView runs first. It creates frameLayout if needed and detaches both the view and the
     * overlay, since Android refuses to add a child that already has a parent. The overlay is then
     * added with MATCH_PARENT size on top of the activity's existing content.
     */
    private void addRootView(Activity activity, View view) {
        deleteView(activity, view);
        frameLayout.addView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(frameLayout, params);
    }

    /**
     * Prepares for a new splash in this order: create the overlay once, detach the incoming view
     * from any old parent, empty the overlay, then detach the overlay itself. Both existing
     * parents are cast to FrameLayout.
     */
    private void deleteView(Activity activity, View view) {
        if (frameLayout == null) {
            frameLayout = new FrameLayout(activity);
        }
        if (view != null && view.getParent() != null) {
            SDKLog.i("remove banner frome the parent");
            ((FrameLayout) view.getParent()).removeView(view);
        }
        if (frameLayout.getChildCount() > 0) {
            SDKLog.i("remove allViews frome the parent");
            frameLayout.removeAllViews();
        }
        if (frameLayout.getParent() != null) {
            SDKLog.i("remove frameLayout frome the parent");
            ((FrameLayout) frameLayout.getParent()).removeView(frameLayout);
        }
    }
}
