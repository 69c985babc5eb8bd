/*
 * Part of the stand-in for the ad SDK: a blank full-screen video over the activity. It reports
 * onAdShow, then onVideoComplete and onAdClose when it has played, or onSkippedVideo and
 * onAdClose when it is tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

public class TTFullScreenVideoAd extends BlankAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(Context context) {
        super(context, Color.rgb(0, 137, 123));
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /** An ordinary video, not a playable one. */
    public int getFullVideoAdType() {
        return 0;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        playOver(activity);
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    @Override
    void onEnd(boolean tapped) {
        if (tapped) {
            listener.onSkippedVideo();
        } else {
            listener.onVideoComplete();
        }
        listener.onAdClose();
    }
}
