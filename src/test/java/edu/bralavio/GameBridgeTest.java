package edu.bralavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start and edu.Ka's calls from the game: lifecycle, analytics, pay, version, messages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameBridgeTest extends AppTest {

    /**
     * Same start order as AdsTest, without its static resets: process first, then the Unity
     * activity handed to unityInit.
     */
    private Activity startGame() throws Exception {
        AppProcess.start();
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Ka.unityInit(unity);
        return unity;
    }

    @Test
    public void appStartReadsTheConfigAndStartsTheSdks() throws Exception {
        // The process start alone reads game.dat into gameConfig. Objects become string-keyed maps
        // and numbers become strings. It also sets AD_OPEN and the per-type intervals, then starts
        // the ad SDK and the analytics preInit, each as its first log line.
        AppProcess.start();
        assertEquals("示例游戏", Ka.gameConfig.get("gameName"));
        assertEquals("10", ((HashMap<?, ?>) Ka.gameConfig.get("banner_margins")).get("3"));
        assertTrue(Ka.AD_OPEN);
        assertEquals(30000L, (long) Comm.sleep_time_map.get("inter"));
        assertEquals("init appId=5100001 appName=示例游戏", logs("TTAdSdk").get(0));
        assertEquals("preInit appkey=5f7cbcbf2f388fd61d73446d channel=official", logs("UMeng").get(0));
        assertTrue(logged("==== init AD app_id:5100001")); // game.dat turns the debug log on
    }

    @Test
    public void appStartOutsideTheMainProcessReadsNothing() {
        // Creating the Application without AppProcess.start leaves no process named after the
        // package. isMain then fails, appInit reads nothing, and gameConfig stays null.
        Ka.gameConfig = null;
        RuntimeEnvironment.getApplication();
        assertNull(Ka.gameConfig);
        assertTrue(logs("UMeng").isEmpty());
    }

    @Test
    public void parseConfigTurnsJsonIntoNestedMaps() {
        // Surrounding spaces are allowed, and arrays become maps keyed "0", "1" and so on. Numbers
        // and booleans become strings. Text before the JSON, or JSON left unfinished, gives null.
        HashMap<String, Object> config = Ka.parseConfig(" [5, {\"x\": [true, \"y\"]}] ");
        assertEquals("5", config.get("0"));
        HashMap<?, ?> nested = (HashMap<?, ?>) ((HashMap<?, ?>) config.get("1")).get("x");
        assertEquals("true", nested.get("0"));
        assertEquals("y", nested.get("1"));
        assertNull(Ka.parseConfig("x{}"));
        assertNull(Ka.parseConfig("{\"a\":"));
    }

    @Test
    public void unityLifecycleReachesAnalyticsAndTheAds() throws Exception {
        Activity unity = startGame();
        Ka.onStart();
        Ka.onResume(unity);
        Ka.onActivityResult(1, Activity.RESULT_OK, null);
        Ka.onPause(unity);
        Ka.onStop();
        Ka.onDestroy(unity);
        // Only resume and pause reach the analytics; "leaveGame" comes from one of the later
        // calls.
        assertEquals(Arrays.asList("onResume UnityPlayerActivity", "onPause UnityPlayerActivity"), logs("UMeng").subList(1, 3));
        assertTrue(logs("AntiAddiction").contains("leaveGame"));
    }

    @Test
    public void gameEventsReachAnalytics() throws Exception {
        startGame();
        Ka.startLevel("level_1");
        Ka.finishLevel("level_1");
        Ka.failLevel("level_2");
        Ka.buy("sword", 1, 100);
        Ka.use("potion", 2, 0);
        Ka.onEvent("open_shop", "menu", 3);
        // Each event keeps Kc's attribute order; subList(1, 7) skips the preInit line.
        assertEquals(Arrays.asList(
                "onEvent startLevel {level=level_1}",
                "onEvent finishLevel {level=level_1}",
                "onEvent failLevel {level=level_2}",
                "onEvent buy {item=sword, amount=1, coin=100}",
                "onEvent use {item=potion, amount=2, coin=0}",
                "onEvent open_shop {param=menu, arrid=3}"), logs("UMeng").subList(1, 7));
    }

    @Test
    public void payIsLoggedAndRecorded() throws Exception {
        startGame();
        Ka.pay("gem_pack", 6, "gems");
        Ka.payWithSuc("coin_pack", 1, "coins", "Shop", "OnPaid");
        assertTrue(logged("===> pay:gem_pack,6,gems"));
        assertTrue(logged("===> pay:coin_pack,1,coins"));
        // payWithSuc logs and records its purchase exactly as pay does.
        assertEquals(Arrays.asList("onEvent pay {id=gem_pack, num=6, name=gems}", "onEvent pay {id=coin_pack, num=1, name=coins}"),
                logs("UMeng").subList(1, 3));
    }

    @Test
    public void versionCheckTakesTheVersionAndTurnsDebugLoggingByItsName() throws Exception {
        startGame();
        Ka.version = 0;
        // checkVersion works on a thread of its own. Every thread that was not there before is
        // joined, for up to 5 s each, so the version is set before the asserts.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        Ka.checkVersion();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(5000);
            }
        }
        assertEquals(1, Ka.version);
        Ka.logi("after the check");
        // The version name turns debug logging off, so logi prints nothing after the check.
        assertFalse(logged("after the check")); // "1.0" holds no "debug"
    }

    @Test
    public void messagesReachThePlayer() throws Exception {
        AppProcess.start();
        // LogoActivity must run before the Unity activity for isGoMain to be true.
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get(); // the launcher runs first
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Ka.unityInit(unity);
        assertTrue(Ka.isGoMain());
        Ka.toast("金币不足");
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        Ka.alert("网络异常");
        assertEquals("网络异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Ka.alert(unity, "存档成功");
        assertEquals("存档成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Agreeing through Comm's consent dialog closes it and stores private_check "true" in the
        // "td_ssj" preferences. The launcher asks for no permissions.
        Comm.alertPrivate();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.privacy_agree).performClick();
        assertFalse(consent.isShowing());
        assertEquals("true", unity.getSharedPreferences("td_ssj", 0).getString("private_check", null));
        assertNull(shadowOf(logo).getLastRequestedPermission());
    }
}
