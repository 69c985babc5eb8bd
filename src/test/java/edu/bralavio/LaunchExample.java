/*
 * Runs one whole session in order: process start, launch screen, consent, permissions, splash and
 * hand-over to the Unity activity. Then come the game's script calls: version check, ad tasks,
 * rewarded video, interstitial, banner, analytics and pay. Each step prints a "[player]" line, and
 * with logs sent to standard output the SDKs' lines fall between them.
 */
package edu.bralavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as a phone starts it, then makes the calls that the Unity game's scripts
 * make. Prints what the player sees; the code's own logs (game.dat sets isDebug) and the stand-ins'
 * lines show what the game and the SDKs receive. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchExample extends AppTest {

    @Test
    public void start() throws Exception {
        // Sends every logged line to standard output, interleaved with the "[player]" lines.
        ShadowLog.stream = System.out;
        Application app = AppProcess.start();
        say("the launcher opens LogoActivity");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        for (String text : texts(logo.findViewById(android.R.id.content))) {
            say("launch screen: " + text);
        }
        Dialog consent = ShadowDialog.getLatestDialog();
        say("consent dialog: " + ((TextView) consent.findViewById(R.id.privacy_text)).getText());
        TextView agree = consent.findViewById(R.id.privacy_agree);
        say("tap " + agree.getText());
        agree.performClick();

        // Robolectric only records the permission request, so the grant is applied to the app and
        // the result is delivered by calling onRequestPermissionsResult directly. The following 8
        // s let the splash and the hand-over run.
        String[] asked = shadowOf(logo).getLastRequestedPermission().requestedPermissions;
        say("grant " + String.join(", ", asked));
        shadowOf(app).grantPermissions(asked);
        logo.onRequestPermissionsResult(shadowOf(logo).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        runFor(8000);

        Intent next = shadowOf(logo).getNextStartedActivity();
        say("LogoActivity finished: " + logo.isFinishing() + "; opens " + next.getComponent().getClassName());
        // The Unity activity is built from the very intent that LogoActivity started.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();

        say("the game's scripts start");
        Ka.unityInit(unity);
        Ka.onResume(unity);
        Ka.checkVersion();
        // The check sets the version from its own thread, so the loop polls until it is no longer
        // 0.
        while (Ka.version == 0) {
            Thread.sleep(10);
        }
        Thread.sleep(100); // the check's thread then sets the debug logging from the version name
        Ka.initKds();
        runFor(1000);
        say("rewarded video");
        Ka.showKds("video", 1);
        runFor(4000);
        say("interstitial");
        Ka.showKds("interstitial", 2);
        runFor(4000);
        say("banner");
        Ka.showKds("banner", 3);
        runFor(1000);
        ViewGroup content = unity.findViewById(android.R.id.content);
        // Same path as AdsTest.bannerFrame: the first child of the last view over the content.
        View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) banner.getLayoutParams();
        say("banner on screen: " + place.width + "x" + place.height + " px, gravity " + place.gravity
                + ", bottom margin " + place.bottomMargin + " px");
        Ka.closeBanner();
        runFor(1000);
        say("analytics and pay");
        Ka.startLevel("level_1");
        Ka.finishLevel("level_1");
        Ka.failLevel("level_2");
        Ka.buy("sword", 1, 100);
        Ka.use("potion", 2, 0);
        Ka.onEvent("open_shop", "from_menu", 3);
        Ka.pay("gem_pack", 6, "gems");
        Ka.onPause(unity);
    }

    private static void say(String what) {
        System.out.println("[player] " + what);
    }

    /**
     * Walks the views depth first and keeps each TextView's trimmed text, with line breaks shown
     * as " / " so each prints on one line. Any other view adds nothing.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim().replace("\n", " / "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
