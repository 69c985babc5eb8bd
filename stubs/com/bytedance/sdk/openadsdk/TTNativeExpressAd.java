/*
 * Part of the stand-in for the ad SDK: a blank banner of the slot's size. render() reports
 * onRenderSuccess, then onAdShow; a tap is the player's dislike, reported to the dislike callback.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd extends BlankAd {
    private final float width;
    private final float height;
    private int slideIntervalTime;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(context, Color.rgb(251, 192, 45));
        width = slot.expressWidth;
        height = slot.expressHeight;
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
    }

    /**
     * The interval is stored but never read, so the banner never rotates as a real carousel would.
     */
    public void setSlideIntervalTime(int intervalTime) {
        slideIntervalTime = intervalTime;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    /**
     * The activity is ignored: no dislike dialog is shown. A tap picks the dislike at once.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(view, width, height);
                onShown();
            }
        });
    }

    public void destroy() {
        stop();
    }

    @Override
    void onShown() {
        listener.onAdShow(view, getInteractionType());
    }

    @Override
    void onEnd(boolean tapped) {
        // A tap never reaches onAdClicked here.
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "dislike", false);
        }
    }
}
