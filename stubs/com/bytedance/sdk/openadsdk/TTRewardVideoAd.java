/*
 * Part of the stand-in for the ad SDK: a blank rewarded video over the activity. It reports
 * onAdShow, then onVideoComplete, onRewardVerify(true, ...) and onAdClose when it has played, or
 * onSkippedVideo and onAdClose when it is tapped. No play-again is offered.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

public class TTRewardVideoAd extends BlankAd {
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener playAgainListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(Context context) {
        super(context, Color.rgb(94, 53, 177));
    }

    /** An ordinary rewarded video, not a playable one. */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /** Kept: no play-again is offered, so it is never called. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener interactionListener) {
        playAgainListener = interactionListener;
    }

    public void showRewardVideoAd(Activity activity) {
        showRewardVideoAd(activity, null, null);
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        playOver(activity);
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    /** No reward amount or name is set on the slots here, so none is reported. */
    @Override
    void onEnd(boolean tapped) {
        if (tapped) {
            listener.onSkippedVideo();
        } else {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "", 0, "");
        }
        listener.onAdClose();
    }
}
