/*
 * Stand-in for the Pangle ad network behind the SDK (these machines have none). Every load answers
 * "loaded" with an ad, except a slot id starting with "fail", which answers error 20001 (the
 * stand-in ad server names such a slot to exercise the fallback). A show plays show -> complete
 * -> close; a splash shows at once and times over after 3 s; an express ad renders and shows,
 * except for a slot id starting with "norender", whose ad fails to render (error 20002). A splash
 * load for a slot id starting with "throw" throws at once.
 * Every callback comes on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

/**
 * Implements TTAdManager by posting each load, show and render result to a Handler on the main
 * looper. A load or show call therefore returns before its listener is called, and nothing arrives
 * until that looper runs. The one exception is a splash load for a "throw" slot, which fails in
 * the caller's thread before anything is posted.
 */
class StandInNetwork implements TTAdManager {
    static final int NO_AD = 20001;
    static final int RENDER_FAILED = 20002;
    private static final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                loadExpress(context, slot, listener);
            }

            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                loadExpress(context, slot, listener);
            }

            @Override
            public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fails(slot)) {
                            listener.onError(NO_AD, "no ad for slot " + slot.getCodeId());
                            return;
                        }
                        listener.onFullScreenVideoAdLoad(new FullScreenVideo());
                        listener.onFullScreenVideoCached();
                    }
                });
            }

            @Override
            public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fails(slot)) {
                            listener.onError(NO_AD, "no ad for slot " + slot.getCodeId());
                            return;
                        }
                        listener.onRewardVideoAdLoad(new RewardVideo(slot));
                        listener.onRewardVideoCached();
                    }
                });
            }

            @Override
            public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
                if (slot.getCodeId() != null && slot.getCodeId().startsWith("throw")) {
                    throw new IllegalArgumentException("bad splash slot " + slot.getCodeId());
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fails(slot)) {
                            listener.onError(NO_AD, "no ad for slot " + slot.getCodeId());
                            return;
                        }
                        listener.onSplashAdLoad(new Splash(adView(context, "splash " + slot.getCodeId())));
                    }
                });
            }
        };
    }

    private static boolean fails(AdSlot slot) {
        return slot.getCodeId() == null || slot.getCodeId().startsWith("fail");
    }

    private static View adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private static void loadExpress(final Context context, final AdSlot slot, final TTAdNative.NativeExpressAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fails(slot)) {
                    listener.onError(NO_AD, "no ad for slot " + slot.getCodeId());
                    return;
                }
                listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(
                        new Express(adView(context, "express " + slot.getCodeId()), !slot.getCodeId().startsWith("norender"))));
            }
        });
    }

    private static final class RewardVideo implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardVideo(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                    listener.onAdClose();
                }
            });
        }
    }

    private static final class FullScreenVideo implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onAdClose();
                }
            });
        }
    }

    private static final class Splash implements TTSplashAd {
        private final View view;

        Splash(View view) {
            this.view = view;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, 0);
                }
            });
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAdTimeOver();
                }
            }, 3000);
        }
    }

    private static final class Express implements TTNativeExpressAd {
        private final View view;
        private final boolean renders;
        private ExpressAdInteractionListener listener;

        Express(View view, boolean renders) {
            this.view = view;
            this.renders = renders;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (!renders) {
                        listener.onRenderFail(view, "render failed", RENDER_FAILED);
                        return;
                    }
                    listener.onRenderSuccess(view, 320, 50);
                    listener.onAdShow(view, 0);
                }
            });
        }

        @Override
        public void destroy() {
            listener = null;
        }

        /**
         * Does nothing: no dislike dialog is offered and the callback is never called, whereas
         * Pangle keeps it and calls it when the user picks a dislike reason.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }
    }
}
