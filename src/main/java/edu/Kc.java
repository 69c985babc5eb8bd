/*
 * Forwards session lifecycle and game events to MobclickAgent. appInit stores the Application,
 * which pay, the level events, buy, use and exit then pass as the context; onResume, onPause and
 * onEvent use the activity they are given. Each event wrapper packs its values into name/value
 * pairs that event turns into an ordered attribute map.
 */
package edu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

/**
 * The analytics half of Ka's forwarding: sessions and game events go to MobclickAgent.
 */
public class Kc {
	/**
	 * Null until appInit has run, so the calls that use it come after the app's start.
	 */
	private static Application app;

	public static void appInit(Application application) {
		app = application;
	}

	public static void unityInit(Activity activity) {
	}

	public static void exit() {
		MobclickAgent.onKillProcess(app);
	}

	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	public static void onDestroy(Activity activity) {
	}

	public static void pay(String id, int num, String name) {
		event(app, "pay", "id", id, "num", String.valueOf(num), "name", name);
	}

	public static void startLevel(String key) {
		event(app, "startLevel", "level", key);
	}

	public static void finishLevel(String key) {
		event(app, "finishLevel", "level", key);
	}

	public static void failLevel(String key) {
		event(app, "failLevel", "level", key);
	}

	public static void buy(String item, int amt, int coin) {
		event(app, "buy", "item", item, "amount", String.valueOf(amt), "coin", String.valueOf(coin));
	}

	public static void use(String item, int amt, int coin) {
		event(app, "use", "item", item, "amount", String.valueOf(amt), "coin", String.valueOf(coin));
	}

	public static void onEvent(Activity activity, String key, String param, int arrid) {
		event(activity, key, "param", param, "arrid", String.valueOf(arrid));
	}

	/** Sends eventId with its attributes given as name, value, name, value... */
	private static void event(Context context, String eventId, String... attributes) {
		// A LinkedHashMap keeps insertion order, so buy("sword", 1, 100) reaches the event as
		// {item=sword, amount=1, coin=100}.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// i + 1 < length pairs each name with the next value; a trailing name with no value is
		// dropped, so three strings give one pair.
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			map.put(attributes[i], attributes[i + 1]);
		}
		MobclickAgent.onEvent(context, eventId, map);
	}
}
