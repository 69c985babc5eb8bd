/*
 * Part of the stand-in for the ad SDK (a plain ad network serving blank ads; the real SDK is not
 * served by a registry here). A blank ad is a coloured View: once started it is shown for a few
 * seconds and then ends by itself, or ends at once when the player taps it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

abstract class BlankAd {
    static final long SHOW_MS = 3000;
    /** These ads open a landing page: none is of the download type. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ended;
    private TTAppDownloadListener downloadListener;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            end(false);
        }
    };

    BlankAd(Context context, int color) {
        view = new View(context);
        view.setBackgroundColor(color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(true);
            }
        });
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /** Kept: no ad here downloads anything, so it is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** onShown now, then onEnd when the time is over or the ad is tapped. */
    void start() {
        ended = false;
        Log.i("TTAdSdk", "show " + getClass().getSimpleName());
        post(new Runnable() {
            @Override
            public void run() {
                onShown();
                handler.postDelayed(timeOver, SHOW_MS);
            }
        });
    }

    /** Shows the ad over the whole activity, as a video plays. */
    void playOver(Activity activity) {
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        start();
    }

    /** Takes the ad off the screen without telling anyone. */
    void stop() {
        ended = true;
        handler.removeCallbacks(timeOver);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void end(boolean tapped) {
        if (ended) {
            return;
        }
        stop();
        Log.i("TTAdSdk", getClass().getSimpleName() + (tapped ? " tapped" : " time over"));
        onEnd(tapped);
    }

    abstract void onShown();

    abstract void onEnd(boolean tapped);
}
