/*
 * Part of the stand-in for the ad SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The blank ads need no permission, so there is nothing to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
