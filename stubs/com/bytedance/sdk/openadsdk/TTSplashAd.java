/*
 * Part of the stand-in for the ad SDK: a blank splash. Once its interaction listener is set it
 * reports onAdShow, then onAdTimeOver when its countdown ends, or onAdSkip when it is tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd extends BlankAd {
    private AdInteractionListener listener;
    private ISplashClickEyeListener clickEyeListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        super(context, Color.rgb(255, 140, 0));
    }

    public View getSplashView() {
        return view;
    }

    /** Kept: a blank splash has no click-eye animation. */
    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    public void setSplashInteractionListener(AdInteractionListener interactionListener) {
        listener = interactionListener;
        start();
    }

    @Override
    void onShown() {
        listener.onAdShow(view, getInteractionType());
    }

    @Override
    void onEnd(boolean tapped) {
        if (tapped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
