/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not part of this build). The engine
 * would call obj's method with arg; here each message is logged, tag "Unity", as obj.method(arg).
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("Unity", obj + "." + method + "(" + arg + ")");
    }
}
