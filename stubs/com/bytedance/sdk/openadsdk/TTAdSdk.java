/*
 * Part of the stand-in for the ad SDK: init keeps the settings and answers success on the main
 * looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        config = adConfig;
        Log.i("TTAdSdk", "init appId=" + adConfig.appId + " appName=" + adConfig.appName);
        BlankAd.post(new Runnable() {
            @Override
            public void run() {
                // Always success here; the real SDK calls fail when init fails.
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
