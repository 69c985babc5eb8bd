/*
 * Stand-in for the analytics SDK's MobclickAgent (not served by a registry here). What the SDK
 * would send is logged instead, one line a call, tag "UMeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("UMeng", "setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        Log.i("UMeng", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("UMeng", "onPause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        Log.i("UMeng", "onKillProcess");
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i("UMeng", "onEvent " + eventId + " " + attributes);
    }
}
