/*
 * Stand-in for the Unity engine's player activity: a plain Activity, the screen that
 * LogoActivity opens once the launch steps are done.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's own activity, this one runs no engine and shows nothing.
 */
public class UnityPlayerActivity extends Activity {
}
