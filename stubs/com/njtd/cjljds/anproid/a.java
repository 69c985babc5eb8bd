/*
 * Stand-in for the game's own config helper, which ships only compiled and obfuscated. game.dat
 * ships here as plain JSON, so d() hands the text on as it is; there is no version server, so a()
 * answers the installed version code.
 */
package com.njtd.cjljds.anproid;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import edu.Ka;

public class a {
    /** The version that the game's server gives for gameId: here the installed version code. */
    public static int a(String gameId) {
        return b();
    }

    /** The installed version code. */
    public static int b() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** Whether the helper can work: the app has been handed in. */
    public static boolean c() {
        return Ka.getApp() != null;
    }

    /** game.dat's text as the config's JSON. */
    public static String d(String data) {
        return data;
    }

    /** The installed version name. */
    public static String e() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    private static PackageInfo packageInfo() {
        Application app = Ka.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
