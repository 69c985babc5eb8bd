/*
 * Stand-in for the anti-addiction SDK (a sign-in and real-name service, not rebuilt here). startup
 * answers the kept callback on the main looper with code 500: this player may play. Only a test's
 * own call to setNextAnswer changes the next answer.
 */
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionUIKit {
    private static final int CODE_PLAY = 500;

    private static AntiAddictionUICallback callback;
    private static int nextCode = CODE_PLAY;
    private static String nextDescription;

    public static void init(Activity activity, String gameIdentifier, AntiAddictionFunctionConfig config,
                            AntiAddictionUICallback uiCallback) {
        callback = uiCallback;
    }

    public static void startup(Activity activity, boolean useTapLogin, String userIdentifier) {
        final int code = nextCode;
        final Map<String, Object> extras = new HashMap<String, Object>();
        if (nextDescription != null) {
            extras.put("description", nextDescription);
        }
        nextCode = CODE_PLAY;
        nextDescription = null;
        Log.i("AntiAddiction", "startup " + userIdentifier + " -> " + code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(code, extras);
            }
        });
    }

    public static void enterGame() {
        Log.i("AntiAddiction", "enterGame");
    }

    public static void leaveGame() {
        Log.i("AntiAddiction", "leaveGame");
    }

    /** For tests: the code and description (or null) of the next startup answer. */
    public static void setNextAnswer(int code, String description) {
        nextCode = code;
        nextDescription = description;
    }
}
