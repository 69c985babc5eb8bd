/*
 * Holds one lazily made instance per process, which keeps whether the splash click-eye follow-up
 * is on and the splash ad with its splash and decor views. Callers fill it through the two
 * setters.
 */
package edu.bralavio.utils;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Keeps the splash ad and its views for the "click-eye" follow-up; one per process.
 */
public class SplashClickEyeManager {
    private static SplashClickEyeManager instance;

    private boolean supportSplashClickEye;
    private TTSplashAd splashAd;
    private View splashView;
    private View decorView;

    public static synchronized SplashClickEyeManager getInstance(Context context) {
        // getInstance is synchronized, so two threads making the first call still end up with the
        // same instance.
        if (instance == null) {
            instance = new SplashClickEyeManager();
        }
        return instance;
    }

    public void setSupportSplashClickEye(boolean support) {
        supportSplashClickEye = support;
    }

    public void setSplashInfo(TTSplashAd splashAd, View splashView, View decorView) {
        this.splashAd = splashAd;
        this.splashView = splashView;
        this.decorView = decorView;
    }
}
