package edu.bralavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.TapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The launch screen, the consent, the splash ad and the anti-addiction gate (LogoActivity). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchTest extends AppTest {
    /**
     * The permissions the launcher asks for after consent, in the order it asks for them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    @Before
    public void startApp() throws Exception {
        // LogoActivity's flags are static and would otherwise carry a finished launch into the
        // next test.
        setStatic(LogoActivity.class, "isNext", false);
        setStatic(LogoActivity.class, "isLoadSplash", false);
        setStatic(LogoActivity.class, "mForceGoMain", false);
        app = AppProcess.start();
    }

    private void agreedBefore() {
        // commit writes at once, so the activity already sees the earlier agreement when it is
        // built.
        app.getSharedPreferences("td_ssj", Context.MODE_PRIVATE).edit().putString("private_check", "true").commit();
    }

    /** The class of the activity that this one started next, or null. */
    private String nextStarted(Activity from) {
        // Each call takes the intent off Robolectric's queue, so a second call sees only a later
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsAdviceAndAsksConsentThenPermissions() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen.getChildAt(0)).getText().toString().startsWith("健康游戏忠告"));
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().startsWith("著作权人"));

        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(R.id.privacy_text);
        assertTrue(text.getText().toString().startsWith("欢迎您进入《示例游戏》"));
        // Agreeing closes the dialog, stores private_check "true" and only then requests the
        // permissions.
        consent.findViewById(R.id.privacy_agree).performClick();

        assertFalse(consent.isShowing());
        assertEquals("true", LogoActivity.getSp("private_check"));
        assertArrayEquals(PERMISSIONS, shadowOf(logo).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        Robolectric.buildActivity(LogoActivity.class).setup();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();

        // Link labels alternate with the pages they must open.
        String[] links = {"《服务协议》", "https://www.example.com/privacy2", "《隐私政策》", "https://www.example.com/privacy"};
        for (int i = 0; i < links.length; i += 2) {
            int start = spanned.toString().indexOf(links[i]);
            // The span found over the label's first character is that label's link. Clicking it
            // opens a dialog whose WebView loads the page.
            spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
            WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_page_web);
            assertEquals(links[i + 1], shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void splashAdHandsOverToUnityThreeSecondsAfterTheGate() {
        // With an earlier agreement and both permissions granted there is no dialog and no
        // request, so the splash ad loads within 500 ms.
        agreedBefore();
        shadowOf(app).grantPermissions(PERMISSIONS);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        runFor(500);
        ViewGroup screen = (ViewGroup) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup splash = (ViewGroup) screen.getChildAt(2);
        assertEquals(1, splash.getChildCount());

        // After the skip the splash is empty and the analytics init has run. Nothing has started
        // at 2900 ms, and the Unity activity starts by 3100 ms, when the launcher is finishing.
        splash.getChildAt(0).performClick(); // the player skips the splash
        runFor(2900);
        assertEquals(0, splash.getChildCount());
        assertTrue(logs("UMeng").contains("init appkey=5f7cbcbf2f388fd61d73446d channel=official deviceType=1"));
        assertNull(nextStarted(logo));
        runFor(200);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(logo));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void returningAfterAStopGoesStraightOn() {
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
        // Coming back through stop, restart and resume, with no consent tapped, still leads to the
        // Unity activity within 3.5 s.
        controller.pause().stop().restart().start().resume();
        runFor(3500);
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted(controller.get()));
    }

    @Test
    public void laterLaunchSkipsTheDialogAndTellsUnity() {
        agreedBefore();
        // An earlier agreement shows no dialog, and the first message to Unity reports it.
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("GameManager.OnPrivacyAgreed(true)", logs("Unity").get(0));
    }

    @Test
    public void antiAddictionPassEntersTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = {false};
        // The gate answers on the main looper, so runFor(0) is needed before the callback has run
        // and "enterGame" is logged.
        TapSdk.init(activity, () -> ran[0] = true);
        runFor(0);
        assertTrue(ran[0]);
        assertTrue(logs("AntiAddiction").contains("enterGame"));
    }

    @Test
    public void antiAddictionRefusalShowsTheReasonAndTheUserIdIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = {false};
        TapSdk.init(activity, () -> ran[0] = true);
        runFor(0);
        // Kept to check that refused gates leave the stored user id unchanged.
        String userId = TapSdk.getSp("userId");

        // Each callback would set ran to false, so ran staying true proves that a refusal never
        // runs the callback. Code 1030 shows the gate's own message.
        AntiAddictionUIKit.setNextAnswer(1030, "当前时段无法游戏");
        TapSdk.init(activity, () -> ran[0] = false);
        runFor(0);
        assertEquals("当前时段无法游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ran[0]);
        assertEquals(userId, TapSdk.getSp("userId"));

        // With no message, code 1050 gets the code's own refusal text instead.
        AntiAddictionUIKit.setNextAnswer(1050, null);
        TapSdk.init(activity, () -> ran[0] = false);
        runFor(0);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refusal).getMessage().toString().startsWith("对不起，您未实名认证"));
        assertTrue(ran[0]);
        refusal.onBackPressed(); // back does not close it: only its button, which exits
        assertTrue(refusal.isShowing());
    }
}
