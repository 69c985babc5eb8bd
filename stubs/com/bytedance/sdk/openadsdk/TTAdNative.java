/*
 * Part of the stand-in for the ad SDK: each load answers on the main looper, with onError when
 * the slot has no code id, else with one blank ad made from the slot.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NO_CODE_ID = -1;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** The blank splash loads at once, well inside any timeout. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        // The timeout argument is ignored and onTimeout is never called. The real SDK calls
        // onTimeout when no splash arrives in time.
        load(slot, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        }, listener::onError);
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, new Runnable() {
            @Override
            public void run() {
                // Always a one-ad list, whatever the slot's adCount.
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        }, listener::onError);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, new Runnable() {
            @Override
            public void run() {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        }, listener::onError);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, new Runnable() {
            @Override
            public void run() {
                TTRewardVideoAd ad = new TTRewardVideoAd(context);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        }, listener::onError);
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private static void load(final AdSlot slot, final Runnable deliver, final ErrorListener error) {
        Log.i("TTAdSdk", "load codeId=" + slot.codeId);
        BlankAd.post(new Runnable() {
            @Override
            public void run() {
                // The only failure is a null or empty code id, which gives code -1. There is no
                // network failure or no-fill answer as in the real SDK.
                if (slot.codeId == null || slot.codeId.isEmpty()) {
                    error.onError(ERROR_NO_CODE_ID, "no code id");
                } else {
                    deliver.run();
                }
            }
        });
    }
}
