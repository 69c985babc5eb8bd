package edu.bralavio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;
import edu.TapSdk;
import edu.bralavio.utils.SplashClickEyeManager;

public class LogoActivity extends Activity {
    /**
     * Milliseconds passed as the splash load timeout; if no ad arrives within it, onTimeout calls
     * next().
     */
    private static final int AD_TIME_OUT = 4000;
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Latch for next(); it is never reset, so after the first hand-off any later call in the same
     * process returns at once.
     */
    private static Boolean isNext = false;
    /**
     * Latch so that at most one splash request is made per process, even if both the permission
     * result and the already-granted path reach loadSplashAd.
     */
    private static boolean isLoadSplash = false;
    /**
     * Transparent overlay that holds the ad view; static so the static ad callbacks and next() can
     * reach it.
     */
    private static FrameLayout mSplashContainer;
    private static SharedPreferences sp;
    private static final String PRIVATECHECK = "private_check";
    /**
     * Current instance used by every static method for contexts, UI-thread posting and finish();
     * set first thing in onCreate.
     */
    static Activity me;
    /**
     * Set when the activity stops, so returning to it (for example after an ad opened another
     * screen) makes onResume go straight to next().
     */
    private static boolean mForceGoMain = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        me = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        sp = getSharedPreferences("td_ssj", MODE_PRIVATE);

        RelativeLayout rellayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rellayout.setLayoutParams(lp);
//        定义文本：健康游戏忠告、
        TextView adviceText = new TextView(this);
        adviceText.setText("健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n");
        adviceText.setTextSize(25);
//        版权+软著登记号
        TextView copyrightText = new TextView(this);
        copyrightText.setText("著作权人：示例软件工作室\n登记号：2021SR0583038");
        RelativeLayout.LayoutParams adviceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adviceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adviceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adviceText.setLayoutParams(adviceParams);
        adviceText.setGravity(Gravity.CENTER);// 文本居中
        adviceText.setTextColor(Color.BLACK);

        //把文本框添加到RelativeLayout中
        rellayout.addView(adviceText);

        RelativeLayout.LayoutParams copyrightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        copyrightParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        copyrightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        copyrightText.setPadding(0, 0, 0, 80);
        copyrightText.setLayoutParams(copyrightParams);
        copyrightText.setGravity(Gravity.CENTER);// 文本居中
        copyrightText.setTextColor(Color.BLACK);

        //把文本框添加到RelativeLayout中
        rellayout.addView(copyrightText);
        setContentView(rellayout);
//开屏广告
        mSplashContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //开屏添加到开屏容器中
        mSplashContainer.setBackgroundColor(Color.TRANSPARENT);
        // Added as the last child, so it is drawn above both texts and a splash ad covers the
        // whole page.
        rellayout.addView(mSplashContainer, params);

        // The consent and ad flow starts only when Ka.isMain(this) returns true; otherwise the
        // activity just shows the advice page.
        if (Ka.isMain(this)) {
            showPrivate();

        }
    }

    /**
     * With both permissions already granted it loads the ad directly; otherwise the answer arrives
     * in onRequestPermissionsResult with REQUEST_PERMISSIONS_CODE.
     */
    private static void checkAndRequestPermissions() {
        if (hasNecessaryPMSGranted()) {
            loadSplashAd();
        } else {
            ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,}, REQUEST_PERMISSIONS_CODE);
        }
    }


    /**
     * Returns true only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted; the
     * first denial short-circuits.
     */
    private static boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(me, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not inspected; whether the user allows or denies, the flow
        // continues, and Ka.AD_OPEN alone decides between skipping to next() and loading the ad.
        if (!Ka.AD_OPEN) {
            next();
            return;
        }

        loadSplashAd();
    }

    /**
     * Can be called from ad callbacks, onResume and the permission result, so the isNext check
     * makes the first caller win and the rest return.
     */
    public static void next() {

        if (isNext) {
            return;
        }
        isNext = true;
        // Throws if umeng_appkey or umeng_channel is missing from Ka.gameConfig, because toString is called
        // on the result of get.
        UMConfigure.init(me.getApplicationContext(), Ka.gameConfig.get("umeng_appkey").toString(), Ka.gameConfig.get("umeng_channel").toString(), UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // View removal must happen on the UI thread because this method may be invoked from SDK
        // callback threads.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the container drops the ad view before leaving.
                mSplashContainer.removeAllViews();
                TapSdk.init(me, new Runnable() {
                    @Override
                    public void run() {
                        // The Handler(Callback) constructor binds to the Looper of the thread
                        // running TapSdk's callback; it waits 3000 ms after TapSdk.init finishes,
                        // then launches Unity.
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message msg) {
                                Intent intent = new Intent(me, UnityPlayerActivity.class);
                                // NEW_TASK with CLEAR_TASK starts UnityPlayerActivity in a fresh
                                // task, so Back cannot return to this splash page.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                me.startActivity(intent);
                                me.finish();
                                return false;
                            }
                        }).sendEmptyMessageDelayed(0, 3000L);
                    }
                });
            }
        });

        // Runs right after the UI work is posted, not after the Unity launch; it only shows an
        // alert when Ka.isGoMain() returns false.
        if (!Ka.isGoMain()) {
            Ka.alert(me, "isGoMain初始化失败!");
        }
    }

    private static void loadSplashAd() {

        if (isLoadSplash) {
            return;

        }
        isLoadSplash = true;

        // Throws if ssj_splash_id is absent from Ka.gameConfig, because toString is called on the
        // result of get.
        String cId = Ka.gameConfig.get("ssj_splash_id").toString();
        Ka.logi("=== loadSplash cId:" + cId);

        // Click-eye (shrinking the splash into a floating view) is turned off here and again by
        // isSupportSplashClickEye returning false below.
        SplashClickEyeManager.getInstance(me).setSupportSplashClickEye(false);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(cId).setImageAcceptedSize(1080, 1920).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(me);
        // AD_TIME_OUT is the last argument, so onTimeout fires after 4000 ms without a load;
        // onError and onTimeout both move on to the game.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Ka.logi("=== Splash onError:" + message);
                next();
            }

            @Override
            public void onTimeout() {
                Ka.logi("=== Splash onTimeout");
                next();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Ka.logi("=== Splash onSplashAdLoad");
                // A null ad returns without calling next(), leaving the hand-off to onResume or
                // other callers.
                if (ad == null) {
                    return;
                }
                //广告显示的view
                View view = ad.getSplashView();

                //点睛广告回调
                ad.setSplashClickEyeListener(new ISplashClickEyeListener() {
                    @Override
                    public void onSplashClickEyeAnimationStart() {
                        Ka.logi("=== Splash onSplashClickEyeAnimationStart");
                    }

                    @Override
                    public void onSplashClickEyeAnimationFinish() {
                        Ka.logi("=== Splash onSplashClickEyeAnimationFinish");

                    }

                    @Override
                    public boolean isSupportSplashClickEye(boolean b) {

                        return false;
                    }
                });
                //开屏可点睛
                SplashClickEyeManager.getInstance(me).setSplashInfo(ad, view, me.getWindow().getDecorView());

                //保证view是有效的,并且不要加到含有其他父容器的地方
                if (view != null && mSplashContainer != null && !me.isFinishing()) {
                    mSplashContainer.setVisibility(View.VISIBLE);
                    //清除之前添加的父子关系
                    mSplashContainer.removeAllViews();
                    //把广告显示的view添加到自己的容器中
                    mSplashContainer.addView(view);
                } else {
                    // Reached when there is no view to show or the activity is already finishing,
                    // so the game starts without the ad.
                    next();
                }

                //设置广告的交互监听
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                        Ka.logi("=== Splash onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Ka.logi("=== Splash onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Ka.logi("=== Splash onAdSkip");
                        // Skipping the ad and letting its countdown run out both end the splash
                        // the same way.
                        next();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Ka.logi("=== Splash onAdTimeOver");
                        next();
                    }
                });
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag so the "downloading" log is written only on the first
                        // progress callback, not on every update.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Ka.logi("=== Splash 下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Ka.logi("=== Splash 下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Ka.logi("=== Splash 下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Ka.logi("=== Splash 下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Ka.logi("=== Splash 安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Returns "" both when onCreate has not yet created sp and when the key was never stored, so
     * callers compare with equals("true") without null checks.
     */
    public static String getSp(String key) {
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    public static final void showPrivWebContent(String url, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The page is inflated from privacy_page and shown inside an AlertDialog; the OK button
        // has a null listener, so it only dismisses the dialog.
        View view = activity.getLayoutInflater().inflate(R.layout.privacy_page, null);
        WebView webView = view.findViewById(R.id.privacy_page_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        builder.setPositiveButton("确定", null);
        builder.setView(view);
        builder.show();
    }

    public static final void alertPrivate(final Activity activity, final boolean isCheckPermission) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built with create() instead of show() so the instance exists before the button
                // listeners below capture it for dismiss().
                final AlertDialog alertPrivate = new AlertDialog.Builder(activity).create();

                String gameName = Ka.gameConfig.get("gameName").toString();
                String alertTxt = "欢迎您进入《" + gameName + "》，我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，请您仔细阅读我们的《服务协议》和《隐私政策》。通过这些条款您可以了解我们如何收集、使用、保护和管理这些信息。\n" +
                        "点击\"同意\"即表示您已阅读完毕并同意上述协议和政策中的全部内容。";

                String privateUrl = Ka.gameConfig.get("private_url").toString();

                SpannableStringBuilder builder = new SpannableStringBuilder(alertTxt);
                // 6 is the character length of the bracketed title, so the span covers the title
                // and its brackets; the agreement link loads private_url with "2" appended, e.g. a
                // value ending in "/p" opens one ending in "/p2".
                int i = alertTxt.indexOf("《服务协议》");
                ClickableSpan agreementSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Ka.logi("=====> 《服务协议》clicked!!" + privateUrl + "2");
                        showPrivWebContent(privateUrl + "2", activity);

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overriding without calling super sets the blue color but skips the
                        // default underline.
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                };
                builder.setSpan(agreementSpan, i, i + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                i = alertTxt.indexOf("《隐私政策》");
                ClickableSpan privacySpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Ka.logi("=====> 《隐私政策》clicked!!");
                        showPrivWebContent(privateUrl, activity);

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#2a90d7"));
                    }
                };
                builder.setSpan(privacySpan, i, i + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ViewGroup view_priv = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.privacy_dialog, null);
                TextView dialogTxt = view_priv.findViewById(R.id.privacy_text);
                TextView yesButton = view_priv.findViewById(R.id.privacy_agree);
                TextView exitButton = view_priv.findViewById(R.id.privacy_exit);
                dialogTxt.setText(builder);

                // Without LinkMovementMethod the TextView would not send touches to the
                // ClickableSpans and the two titles could not be clicked.
                dialogTxt.setMovementMethod(LinkMovementMethod.getInstance());
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Ka.logi("=====> 隐私政策 确定");
                        // commit writes synchronously, so consent is on disk before the permission
                        // flow starts; showPrivate reads this flag on later launches.
                        sp.edit().putString(PRIVATECHECK, "true").commit();
                        alertPrivate.dismiss();
                        // When false the dialog only records consent and does not start the
                        // permission and ad chain.
                        if (isCheckPermission) {
                            TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
                            checkAndRequestPermissions();
                        }
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Ka.logi("=====> 退出游戏");
                        // Declining ends the process outright; no consent is stored, so the dialog
                        // appears again next launch.
                        System.exit(0);
                    }
                });

                // Non-cancelable, so Back or an outside tap cannot dismiss it; only the two
                // buttons close it.
                alertPrivate.setCancelable(false);
                alertPrivate.show();
                // setContentView is applied after show(), so the custom layout replaces the
                // dialog's default content rather than being set on an unshown window.
                alertPrivate.setContentView(view_priv);
            }
        });
    }


    public final void showPrivate() {
        // Stored consent skips the dialog: Unity is told via the configured object and method
        // (only if private_obj is non-empty), then permissions are requested as after the agree
        // button.
        if (getSp(PRIVATECHECK).equals("true")) {
            if (Ka.gameConfig.containsKey("private_obj") && Ka.gameConfig.containsKey("private_fn")) {
                if (Ka.gameConfig.get("private_obj").toString().length() > 0) {
                    Ka.unitySendMessage(Ka.gameConfig.get("private_obj").toString(), Ka.gameConfig.get("private_fn").toString(), "true");
                }
            }

            TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
            checkAndRequestPermissions();

            return;
        }

        // First launch, or consent never given: the dialog takes over and its agree button
        // continues the permission flow.
        alertPrivate(LogoActivity.this, true);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so a return after onStop jumps straight to Unity instead of
        // waiting for ad callbacks.
        if (mForceGoMain) {
            next();

        }

        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop, including when the splash ad opens another screen, so the next resume
        // ends the splash.
        mForceGoMain = true;
    }
}
