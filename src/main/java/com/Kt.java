package com;

/**
 * Keeps the version that Ka.checkVersion found for the game and the installed version name.
 */
public class Kt {
	private static int version;
	private static String versionName;

	/**
	 * Overwrites both fields on every call; nothing in this class reads them back.
	 */
	public static void setK(int ver, String name) {
		version = ver;
		versionName = name;
	}
}
