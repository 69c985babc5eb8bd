/*
 * Part of the stand-in for the ad SDK: the splash "click-eye" animation's listener.
 */
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    boolean isSupportSplashClickEye(boolean support);
}
