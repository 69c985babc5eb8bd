/*
 * Each test resets Ka's and Comm's static state, starts a fresh app process and Unity activity,
 * then drives Ka's public calls. It checks the effects in the SDK log lines under "TTAdSdk" and
 * "Unity", in the views laid over the activity's content, and in Robolectric's dialog and toast
 * shadows. Time moves only through runFor, so delayed loads, shows and closes happen between the
 * calls.
 */
package edu.bralavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Ad tasks from the config, showing ads, rewards and the banner (Ka and Comm). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AdsTest extends AppTest {
    private Activity unity;

    @Before
    public void startGame() throws Exception {
        // Statics outlive each test, so without these resets a task, ready flag or position id
        // from an earlier test would leak into the next one.
        setStatic(Ka.class, "isKdInited", false);
        for (String map : new String[]{"taskMap", "readyMap", "posIdMap"}) {
            ((Map<?, ?>) getStatic(Ka.class, map)).clear();
        }
        // Version 0 keeps the ad intervals in force; tests that set 1 turn them off.
        Ka.version = 0;
        // With AD_OPEN false, showKds loads and shows nothing, as
        // showKdsGatesAndFallsBackToTheBackupKey checks.
        Ka.AD_OPEN = true;
        setStatic(Comm.class, "rewardVideoAd", null);
        setStatic(Comm.class, "isVideoLoading", false);
        setStatic(Comm.class, "isVideoAutoShow", false);
        // A next time of 0 puts each type's next allowed show in the past, so the first show of a
        // test is never held back by an earlier test.
        for (String type : new String[]{"banner", "inter", "video"}) {
            Comm.next_time_map.put(type, 0L);
        }
        // The process must start first: it creates the Application, and that runs appInit. The
        // Unity activity then goes to unityInit, and ads are laid over its content.
        AppProcess.start();
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Ka.unityInit(unity);
    }

    /**
     * Keeps the "load ..." lines in order, so a test can check which position ids were requested
     * and which were not.
     */
    private static List<String> adLoads() {
        List<String> loads = new ArrayList<String>();
        for (String line : logs("TTAdSdk")) {
            if (line.startsWith("load ")) {
                loads.add(line);
            }
        }
        return loads;
    }

    /** The last view over the game's screen: a full-screen ad, or the banner's container. */
    private View topView() {
        // Overlays are added last, so the final child of the content view is the newest one. With
        // no children the index is -1, and getChildAt returns null.
        ViewGroup content = unity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private FrameLayout bannerFrame() {
        // The container's first child is the frame whose layout params carry the configured size,
        // margins and gravity.
        return (FrameLayout) ((ViewGroup) topView()).getChildAt(0);
    }

    @Test
    public void initKdsBuildsTheTasksOfTheConfig() {
        // After this call every kType in game.dat has a task named after it. getPosId index 1
        // gives the second interstitial id. Only the video and banner ids load at init, and the
        // banner's frame already holds one view.
        Ka.initKds();
        runFor(500);
        for (String key : new String[]{"video", "interstitial", "banner"}) {
            assertEquals(key, Ka.getKb(key).getName());
        }
        assertNotNull(Ka.getKb("videoDouble"));
        assertEquals("945100002", Ka.getPosId("interstitial", 1));
        assertTrue(Ka.isReady("video"));
        assertEquals(Arrays.asList("load codeId=945100003", "load codeId=945100005"), adLoads());
        assertEquals(1, bannerFrame().getChildCount());
    }

    @Test
    public void initKdsKeysPlusKeyTasksAndKeepsHeldBackStarts() {
        // Both video entries hold back their start. plusKey "B" stores the second one under
        // "videoB" while its name stays "video".
        Ka.gameConfig.put("kdParas", Ka.parseConfig("[{\"kType\":\"video\",\"kId\":\"1\",\"initStart\":\"no\",\"onDone\":\"none\"},"
                + "{\"kType\":\"video\",\"kId\":\"5\",\"plusKey\":\"B\",\"initStart\":\"no\",\"onDone\":\"none\"},"
                + "{\"kType\":\"banner\",\"kId\":\"6\",\"initStart\":\"yes\",\"onDone\":\"none\"}]"));
        // kdStrategy gives kId 6, the banner, a "0" entry. Its task still exists, but the only
        // load seen is the video id.
        Ka.gameConfig.put("kdStrategy", Ka.parseConfig("{\"1\":[[\"0\",\"6\"]]}"));
        Ka.initKds();
        runFor(500);
        assertNotSame(Ka.getKb("video"), Ka.getKb("videoB"));
        assertEquals("video", Ka.getKb("videoB").getName());
        assertNotNull(Ka.getKb("banner"));
        assertEquals(Arrays.asList("load codeId=945100003"), adLoads());
    }

    @Test
    public void showKdsShowsTheInterstitial() {
        Ka.initKds();
        runFor(500);
        // The interstitial id is loaded only at show time and is laid over the game at full width.
        // Three seconds later the ad has closed, as the debug log shows.
        Ka.showKds("interstitial", 2);
        runFor(500);
        assertTrue(adLoads().contains("load codeId=945100001"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, topView().getLayoutParams().width);
        runFor(3000);
        assertTrue(logged("=== inter, onAdClose"));
    }

    @Test
    public void showKdsGatesAndFallsBackToTheBackupKey() {
        Ka.initKds();
        Ka.AD_OPEN = false;
        Ka.showKds("interstitial", 2);
        runFor(500);
        assertFalse(adLoads().contains("load codeId=945100001"));

        Ka.AD_OPEN = true;
        Ka.setReady("video", false);
        // The video is not ready and the backup key names an existing task, so the interstitial
        // shows as a full-screen video instead of the reward video.
        Ka.showKds("video", 1, null, "interstitial");
        runFor(500);
        assertTrue(adLoads().contains("load codeId=945100001"));
        assertTrue(logs("TTAdSdk").contains("show TTFullScreenVideoAd"));
        assertFalse(logs("TTAdSdk").contains("show TTRewardVideoAd"));

        Ka.setReady("video", false);
        Ka.showKds("video", 1, null, "unknownBackup"); // no such task: the video itself shows
        runFor(500);
        assertTrue(logs("TTAdSdk").contains("show TTRewardVideoAd"));
    }

    @Test
    public void checkStrategyFollowsTheGroupsOfTheInstalledVersion() {
        // Trace: ["100","7"] gives true, and ["0","8"] gives false even with the default true. Id
        // 9 is in no pair, so it returns the default. A missing key, or a config without the
        // installed version's group, gives false.
        Ka.gameConfig.put("strategy", Ka.parseConfig("{\"1\":[[\"100\",\"7\"],[\"0\",\"8\"]]}"));
        Ka.gameConfig.put("otherVersion", Ka.parseConfig("{\"2\":[[\"100\",\"7\"]]}"));
        assertTrue(Ka.checkStrategy(7, "strategy", false));
        assertFalse(Ka.checkStrategy(8, "strategy", true));
        assertTrue(Ka.checkStrategy(9, "strategy", true));
        assertFalse(Ka.checkStrategy(9, "strategy", false));
        assertFalse(Ka.checkStrategy(7, "missing", true));
        assertFalse(Ka.checkStrategy(7, "otherVersion", true));
    }

    @Test
    public void positionIdsAreStoredAndRotate() {
        // A comma list is stored as separate ids. An index in range picks that id; an index past
        // the end (5) or below zero (-1) gives the first one. nextPosId steps through the list,
        // giving b and then a; a single id comes back as itself.
        Ka.addPosId("pair", "a,b");
        Ka.addPosId("single", "solo");
        assertEquals("b", Ka.getPosId("pair", 1));
        assertEquals("a", Ka.getPosId("pair", 5));
        assertEquals("solo", Ka.getPosId("single", -1));
        assertEquals("b", Ka.nextPosId("pair"));
        assertEquals("a", Ka.nextPosId("pair"));
        assertEquals("solo", Ka.nextPosId("single"));
    }

    @Test
    public void adIntervalsHoldAdsBackOnlyWhenSwitchedOn() {
        // The interval has just restarted. It holds "inter" back (false) unless sleep_kg is "yes"
        // and the version is 1; "splash" is never held here.
        Comm.updateNextADTime("inter");
        Comm.sleep_kg = "no";
        Ka.version = 1;
        assertFalse(Comm.isSleepOK("inter"));
        Comm.sleep_kg = "yes";
        Ka.version = 0;
        assertFalse(Comm.isSleepOK("inter"));
        Ka.version = 1;
        assertTrue(Comm.isSleepOK("inter"));
        assertTrue(Comm.isSleepOK("splash"));
    }

    @Test
    public void verifiedRewardReachesUnity() {
        Ka.initKds();
        runFor(500);
        // The video plays to its end within 3500 ms, and the verified reward sends one message
        // with the default parameter "reward".
        Ka.showKds("video", 1);
        runFor(3500);
        assertEquals(Arrays.asList("GameManager.OnReward(reward)"), logs("Unity"));
    }

    @Test
    public void rewardMessageTakesTheShowParameter() {
        Ka.initKds();
        runFor(500);
        // A one-word parameter replaces the reward's argument. A three-part one names the object,
        // the method and the argument: Shop.OnBought(gems_ad5). The task's para is left as "gems".
        Ka.showKds("video", 1, "double");
        runFor(3500);
        Ka.showKds("video", 1, "Shop,OnBought,gems_ad5");
        runFor(3500);
        assertEquals(Arrays.asList("GameManager.OnReward(double)", "Shop.OnBought(gems_ad5)"), logs("Unity"));
        assertEquals("gems", Ka.getKb("video").getPara());
    }

    @Test
    public void skippedVideoGivesNothingAndNoAdAlerts() {
        // Without a video position id, initKds has no video to load, and the player gets the no-ad
        // alert.
        Ka.gameConfig.remove("ssj_video_id");
        Ka.initKds();
        runFor(500);
        assertEquals("目前暂无广告, 请稍后再试.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Ka.addPosId("video", "945100003");
        Ka.showKds("video", 1);
        runFor(500);
        topView().performClick(); // the player leaves the video early
        runFor(3500);
        assertEquals("视频未播放完, 不发放奖励.", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Unity").isEmpty());

        Comm.initAD("video"); // a later preload is only cached, not played unasked
        runFor(500);
        assertEquals(1, Collections.frequency(logs("TTAdSdk"), "show TTRewardVideoAd"));
    }

    @Test
    public void bannerIsPlacedFromTheConfigAndCloses() {
        Ka.initKds();
        runFor(500);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) bannerFrame().getLayoutParams();
        assertEquals(Comm.dpToPx(320), place.width);
        assertEquals(Comm.dpToPx(50), place.height);
        assertEquals(Comm.dpToPx(10), place.bottomMargin);
        assertEquals(81, place.gravity);
        View container = topView();
        Ka.closeBanner();
        assertNull(container.getParent());

        Ka.version = 1; // intervals off
        // The earlier show has just restarted the banner interval, so intervals must be off for
        // this second show to go through at once.
        Ka.showKds("banner", 3);
        runFor(500);
        container = topView();
        bannerFrame().getChildAt(0).performClick(); // the player dislikes it
        assertNull(container.getParent());
    }

    @Test
    public void bannerLayoutFallsBackWhereTheConfigIsShort() {
        // Width 200 is used as given. Height 9 is not: the frame wraps its content.
        Ka.gameConfig.put("banner_width", "200");
        Ka.gameConfig.put("banner_height", "9");
        // Margin keys go left, top, right, bottom. Here "1" becomes a 5 dp top margin and the
        // missing "0" leaves the left margin at 0. With no banner_gravity the frame is centered
        // horizontally (1).
        Ka.gameConfig.put("banner_margins", Ka.parseConfig("{\"1\":\"5\"}"));
        Ka.gameConfig.remove("banner_gravity");
        Ka.initKds();
        runFor(500);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) bannerFrame().getLayoutParams();
        assertEquals(Comm.dpToPx(200), place.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, place.height);
        assertEquals(Comm.dpToPx(5), place.topMargin);
        assertEquals(0, place.leftMargin);
        assertEquals(1, place.gravity);
    }
}
