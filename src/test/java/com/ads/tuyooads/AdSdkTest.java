/*
 * Drives the ad SDK end to end under Robolectric. Each test starts MainActivity and initialises
 * the SDK through InitAdBox, then loads rewarded video, interstitial, splash, banner and native
 * feed ads. StandInServer routes give the ad server's answers, and a test rewrites a route to
 * reach a given case, while AdServer records reward and log requests. Listener callbacks append
 * short strings to calls, and waitFor drains the main looper until the expected entries appear, so
 * each assertion compares the order of events.
 */
package com.ads.tuyooads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.SplashManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.third.Pangolin;
import com.alritra.host.AdServer;
import com.alritra.host.StandInServer;
import com.alritra.mahjong.zyy.MainActivity;
import com.alritra.mahjong.zyy.MainActivityTest;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private MainActivity activity;
    /**
     * Synchronized because listeners may add entries from background threads while the test thread
     * reads them.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Each test gets its own started MainActivity.
        activity = MainActivityTest.start().get();
    }

    /** As Unity starts the ad SDK, through MainActivity.InitAdBox; answers what Unity heard. */
    private List<String> init() throws Exception {
        activity.InitAdBox("client-1", "ad-1");
        // Waits until Unity has been sent OnAdboxInitSuccess and returns the messages seen;
        // clearing afterwards keeps init's messages out of later awaits.
        List<String> heard = MainActivityTest.await("OnAdboxInitSuccess");
        UnityPlayer.clearMessages();
        return heard;
    }

    /**
     * Polls for up to 15 seconds of wall time; each round runs the main looper's pending tasks so
     * callbacks posted there fire, then sleeps 10 ms so background threads can move on, and a
     * timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The ad server's load answer asks for parallel loading; the layers still load serially. */
    private static void answerLoadsAskingParallel() {
        // From here on, every load of any unit gets loadParallel 1 and a single layer holding one
        // provider.
        StandInServer.route("/api/adbox/1.6/load", request -> StandInServer.Response.json("{\"loadParallel\":1,"
                + "\"layers\":[{\"providers\":[{\"provider\":\"pangle\",\"params\":{\"slotId\":\"900000001\"}}]}]}"));
    }

    private RewardedVideo rewardedVideo(final boolean showOnLoad) {
        final RewardedVideo video = new RewardedVideo(activity);
        video.setADListener(new RewardedVideosListener() {
            public void onRewardedVideoLoadSuccess() {
                calls.add("loaded");
                // Showing from inside the load callback lets a single load drive the whole
                // sequence from load to close.
                if (showOnLoad) {
                    video.showAd();
                }
            }

            public void onRewardedVideoLoadFailure(String msg, int code) {
                calls.add("failed " + code);
            }

            public void onRewardedVideoLoadSuccess(AdBoxAd ad) {
                calls.add(ad.toString());
            }

            public void onRewardedVideoStarted() {
                calls.add("started");
            }

            public void onRewardedVideoCompleted(String extra) {
                calls.add("completed " + extra);
            }

            public void onRewardedVideoClosed() {
                calls.add("closed");
            }
        });
        return video;
    }

    @Test
    public void initStartsTheNetworksOrFails() throws Exception {
        // Unity hears one success per id passed, in the order given.
        assertEquals("[onInitializationSuccess:client-1, onInitializationSuccess:ad-1]", init().toString());

        // A 500 answer from init has to turn into OnAdboxInitFailed.
        StandInServer.route("/api/adbox/1.6/init", request -> new StandInServer.Response(500, "down"));
        try {
            activity.InitAdBox("client-1", "ad-1");
            assertEquals("[onInitializationFailed]", MainActivityTest.await("OnAdboxInitFailed").toString());
        } finally {
            // Placed in finally so AdServer.install() runs even when the assertion fails.
            AdServer.install();
        }
    }

    @Test
    public void rewardedVideoLoadsPlaysAndNotifiesTheReward() throws Exception {
        init();
        RewardedVideo video = rewardedVideo(true);
        // This extra reward info comes back in onRewardedVideoCompleted as the JSON text
        // {"item":"coin"}.
        video.setExtraRewardInfo(Collections.singletonMap("item", "coin"));
        video.loadAd(new AdConfig.Builder().withUnitId("rv_unit").build());
        // closed is the last event, so waiting for it waits for the whole sequence.
        waitFor(() -> calls.contains("closed"));
        assertEquals(Arrays.asList("loaded",
                "AdBoxAd{channel=chuanshanjia, unitId=rv_unit, slotId=900000001, priority=1}",
                "started", "completed {\"item\":\"coin\"}", "closed"), calls);

        // The reward reaches the server in the background, so it is awaited rather than checked at
        // once; it carries the reward info and the ad id passed to init.
        waitFor(() -> !AdServer.rewards.isEmpty());
        JsonObject reward = AdServer.rewards.get(0);
        assertEquals("{\"item\":\"coin\"}", reward.get("rewardInfo").getAsString());
        assertEquals("ad-1", reward.get("adid").getAsString());
        // A show-complete log event for this unit has to be among those AdServer recorded.
        waitFor(() -> AdServer.biEvents.stream().anyMatch(e -> "rv_unit".equals(e.get("unitId").getAsString())
                && e.get("eventId").getAsInt() == ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE));

        calls.clear();
        // The same unit, with the server asking for parallel loading, still has to play through to
        // started and closed.
        answerLoadsAskingParallel();
        rewardedVideo(true).loadAd(new AdConfig.Builder().withUnitId("rv_unit").build());
        waitFor(() -> calls.contains("closed"));
        assertTrue(calls.toString(), calls.contains("started"));
    }

    @Test
    public void failingProvidersFallBackToTheNextLayerOrFailTheLoad() throws Exception {
        init();
        // FALLBACK_UNIT still has to load, from the provider reported with priority 2 and slot
        // 900000013.
        rewardedVideo(false).loadAd(new AdConfig.Builder().withUnitId(AdServer.FALLBACK_UNIT).build());
        waitFor(() -> calls.size() >= 2);
        assertEquals(Arrays.asList("loaded", "AdBoxAd{channel=chuanshanjia, unitId=fallback_unit,"
                + " slotId=900000013, priority=2}"), calls);

        calls.clear();
        rewardedVideo(false).loadAd(new AdConfig.Builder().withUnitId(AdServer.NO_FILL_UNIT).build());
        waitFor(() -> !calls.isEmpty());
        // When nothing fills, exactly one failure with code 20001 is reported and nothing else.
        assertEquals(Arrays.asList("failed 20001"), calls);
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        init();
        final InterstitialManager manager = new InterstitialManager();
        manager.createAdView(activity);
        manager.setADListener(new InterstitialListener() {
            public void onInterstitialLoaded() {
                calls.add("loaded");
                // Shown from the load callback; the second round, with parallel loading asked for,
                // has to give the same three events.
                manager.showAd();
            }

            public void onInterstitialFailed(String msg, int code) {
                calls.add("failed " + code);
            }

            public void onInterstitialShown() {
                calls.add("shown");
            }

            public void onInterstitialClosed() {
                calls.add("closed");
            }
        });
        manager.loadAd(new AdConfig.Builder().withUnitId("is_unit").build());
        waitFor(() -> calls.contains("closed"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), calls);

        calls.clear();
        answerLoadsAskingParallel();
        manager.loadAd(new AdConfig.Builder().withUnitId("is_unit").build());
        waitFor(() -> calls.contains("closed"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), calls);
    }

    private SplashManager splash() {
        // SplashManager is a singleton, so each call sets a new listener and view on the same
        // instance.
        SplashManager manager = SplashManager.getInstance();
        manager.createAdView(activity);
        manager.setADListener(new SplashListener() {
            public void onError(String msg, int code) {
                calls.add("error " + code);
            }

            public void onAdShow() {
                calls.add("show");
            }

            public void onAdTimeOver() {
                calls.add("time over");
            }

            public void onAdDismiss() {
                calls.add("dismiss");
            }
        });
        return manager;
    }

    @Test
    public void splashShowsItsViewOverTheActivityUntilItsTimeIsOver() throws Exception {
        init();
        SplashManager manager = splash();
        manager.loadAd(new AdConfig.Builder().withUnitId("splash_unit").build());
        waitFor(() -> calls.contains("show"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash overlay is the last child added to the content view, and its first child is
        // expected to read "splash 887000001".
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("splash 887000001", ((TextView) overlay.getChildAt(0)).getText().toString());

        // Advances the main looper's clock by 3 seconds and runs everything due; after that the
        // time is over, dismiss follows show and the overlay is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("show", "dismiss"), calls);
        assertEquals(null, overlay.getParent());
    }

    @Test
    public void splashLoadsOfTwoPoliciesFromUnitysThreadEachEndTheirOwnPolicy() throws Exception {
        init();
        SplashManager manager = splash();
        // Both loads start back to back from a thread other than the main one.
        Thread unity = new Thread(() -> {
            manager.loadAd(new AdConfig.Builder().withUnitId("splash_a").build());
            manager.loadAd(new AdConfig.Builder().withUnitId("splash_b").build());
        });
        unity.start();
        unity.join();
        // Waits for both shows, then lets both splash timers run out.
        waitFor(() -> calls.size() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A third load of splash_a has to show again, which proves its earlier run ended: two
        // shows, two dismissals, then one show.
        manager.loadAd(new AdConfig.Builder().withUnitId("splash_a").build());
        waitFor(() -> calls.size() >= 5);
        assertEquals(Arrays.asList("show", "show", "dismiss", "dismiss", "show"), calls);
    }

    @Test
    public void aSplashLoadThatThrowsLeavesThePolicyFreeToLoadAgain() throws Exception {
        // The init answer's only splash provider has a slot starting with "throw_", the case where
        // the load throws.
        StandInServer.route("/api/adbox/1.6/init", request -> StandInServer.Response.json("{\"networks\":[{\"provider\":"
                + "\"pangle\",\"channel\":\"chuanshanjia\",\"appId\":\"5000001\"}],\"splash\":{\"layers\":"
                + "[{\"providers\":[{\"provider\":\"pangle\",\"params\":{\"slotId\":\"throw_887000002\"}}]}]}}"));
        init();
        SplashManager manager = splash();
        manager.loadAd(new AdConfig.Builder().withUnitId("splash_unit").build());
        manager.loadAd(new AdConfig.Builder().withUnitId("splash_unit").build());
        // Checked without waitFor, since each error is reported during loadAd itself; the second
        // load reaching its own error shows the first did not leave the policy busy.
        assertEquals(Arrays.asList("error 100045", "error 100045"), calls);
    }

    @Test
    public void bannerAndNativeFeedLoadAndShow() throws Exception {
        init();
        Pangolin pangolin = new Pangolin();
        AdConfig config = new AdConfig.Builder().withUnitId("banner_unit").build();
        BannerListener banner = new BannerListener() {
            public void onBannerLoaded(View view) {
                calls.add("banner " + ((TextView) view).getText());
            }

            public void onBannerFailed(String msg, int code) {
                calls.add("banner failed " + code);
            }

            public void onBannerClicked() {
            }

            public void onBannerImpression() {
                calls.add("banner shown");
            }
        };
        // A plain slot loads and shows; the "fail_" feed and the "norender_" banner fail with
        // 20001 and 20002.
        pangolin.loadBanner(activity, config, "945000001", banner);
        pangolin.nativeFeedLoad(activity, config, "fail_946000001", new NativeFeedListener() {
            public void onNativeFeedLoadSuccess(View view) {
                calls.add("feed");
            }

            public void onNativeFeedLoadFailed(String msg, int code) {
                calls.add("feed failed " + code);
            }

            public void onNativeFeedClicked() {
            }

            public void onNativeFeedImpression() {
                calls.add("feed shown");
            }

            public void onNativeFeedClosed() {
            }
        });
        new Pangolin().loadBanner(activity, config, "norender_945000002", banner);
        waitFor(() -> calls.size() >= 4);
        // The asserted order is the order in which the callbacks arrived, not the order of the
        // load calls.
        assertEquals(Arrays.asList("feed failed 20001", "banner express 945000001", "banner shown",
                "banner failed 20002"), calls);
    }
}
