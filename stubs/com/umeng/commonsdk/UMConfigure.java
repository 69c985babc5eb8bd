/*
 * Stand-in for the analytics SDK's UMConfigure (not served by a registry here). It keeps the app
 * key and channel it is given and logs each call, tag "UMeng".
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appkey, String channelName) {
        appKey = appkey;
        channel = channelName;
        Log.i("UMeng", "preInit appkey=" + appkey + " channel=" + channelName);
    }

    public static void init(Context context, String appkey, String channelName, int deviceType, String pushSecret) {
        appKey = appkey;
        channel = channelName;
        Log.i("UMeng", "init appkey=" + appkey + " channel=" + channelName + " deviceType=" + deviceType);
    }
}
