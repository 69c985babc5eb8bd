/*
 * Connects a game to an ad SDK (TTAdSdk) and shows banner, interstitial and rewarded video ads.
 * appInit reads per-type intervals and IDs from Ka.gameConfig and starts the SDKs. unityInit
 * stores the Activity that the show methods, closeBanner, exit and dpToPx rely on, so it must run
 * before them. createTask and the show methods load each ad through the SDK's asynchronous
 * callbacks. All state is static and shared between calls. The per-type cooldown is kept in
 * sleep_time_map and next_time_map: isSleepOK checks it before a show, and updateNextADTime pushes
 * it forward when the SDK reports an ad on screen.
 */
package edu.bralavio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.umeng.commonsdk.UMConfigure;

import edu.Cb;
import edu.Ka;
import edu.Kb;

import java.util.HashMap;
import java.util.List;

public class Comm {


/**
 * Set only by unityInit; used to post work to the UI thread, to build views and to create SDK ad
 * loaders.
 */
private static Activity mainActivity;
/**
 * Replaced on every loadVideo call.
 */
private static TTAdNative videoAdNative;

/**
 * Minimum gap in milliseconds between shows for each of the keys "banner", "inter" and "video".
 * appInit converts configured seconds, so sleep_banner "30" becomes 30000.
 */
static HashMap<String,Long> sleep_time_map = new HashMap<String,Long>();
/**
 * Earliest time in epoch milliseconds at which each type may show again; 0 lets the first show
 * through at once.
 */
static HashMap<String,Long> next_time_map = new HashMap<String,Long>();
/**
 * Cooldown switch read by isSleepOK. When Ka.version is non-zero, only the exact value "no"
 * (trimmed by appInit) turns the interval check on.
 */
static String sleep_kg = "yes";

/**
 * Last Kb passed to showBanner; closeBanner does nothing while this is null.
 */
private static Kb bannerKb;
private static Kb interKb;
/**
 * Last Kb passed to showVideo. Its done callback runs from onRewardVerify, so the reward goes to
 * the most recent caller even if the ad was loaded earlier.
 */
private static Kb videoKb;
// 广告相应的变量
private static TTRewardVideoAd rewardVideoAd;
/**
 * True from loadVideo until the load errors, the video is cached, or the ad closes or fails to
 * play. While it is true, showVideo does not start a second load.
 */
private static boolean isVideoLoading = false;
/**
 * Set by showVideo when no ready ad exists, so that the next onRewardVideoCached(ad) plays it.
 * Cleared on a load error or after that automatic show.
 */
private static boolean isVideoAutoShow = false;
/**
 * Latest loaded interstitial; onDestroy drops the reference.
 */
private static TTFullScreenVideoAd interAd;
/**
 * Full-screen overlay added to the Activity content. Each showBanner detaches the old one and
 * builds a new one.
 */
private static FrameLayout bannerContainer;
/**
 * Current banner ad; it is destroyed when a new banner loads and in onDestroy.
 */
private static TTNativeExpressAd bannerAd;

static {
  // All three keys start at 0 in both maps, so every type passes its first check with no gap until
  // appInit loads configured intervals.
  next_time_map.put("banner",0l);
  next_time_map.put("inter",0l);
  next_time_map.put("video",0l);
  sleep_time_map.put("banner",0l);
  sleep_time_map.put("inter",0l);
  sleep_time_map.put("video",0l);
  sleep_kg = "yes";
}
/**
 * An ad type with no entry in next_time_map always passes. For known types, the interval is
 * enforced only when sleep_kg is "no" or Ka.version is 0. Otherwise it passes regardless of
 * next_time_map.
 */
static boolean isSleepOK(String adType){
 if( ! next_time_map.containsKey(adType)) return true; // 未定义时间间隔的类型不检测
 if ( ! sleep_kg.equals("no") && Ka.version != 0) {
  // sleep_kg不为no且Ka.version不为0时不检测间隔
 } else if (System.currentTimeMillis() < next_time_map.get(adType)){
  // Refuses while now is before the stored time. With next=31000, a call at 20000 returns false
  // and one at 31000 passes.
  Ka.loge("=====> 广告间隔时间未到:"+adType+",间隔:"+sleep_time_map.get(adType)+",下次:"+next_time_map.get(adType));
  return false;
 }
 return true;
}
/**
 * Called from each ad's onAdShow callback, so the cooldown starts when the SDK reports the ad on
 * screen, not when a show is requested.
 */
static void updateNextADTime(String adType){
 if( ! next_time_map.containsKey(adType)) return; // 未定义时间间隔的类型不记录
 // Adds to the current time, not to the previous deadline. With an interval of 30000 and now=1000,
 // the stored value is 31000.
 long l = System.currentTimeMillis() + sleep_time_map.get(adType);
 Ka.loge("=====> 更新广告间隔时间:"+adType+",间隔:"+sleep_time_map.get(adType)+",下次:"+l);
 next_time_map.put(adType, l);
}

/*** Game ***/
public static final void alertPrivate(){LogoActivity.alertPrivate(mainActivity,false);}
/**
 * Meant for Application start, before unityInit and any ad call. If Ka.AD_OPEN is false it returns
 * before the SDK is initialized and before intervals are loaded, so they stay 0.
 */
public static final void appInit(Application cx){
 if (!Ka.AD_OPEN) {
  Ka.logi("==== init AD AD_OPEN is false!");
  return;
 }
 // 间隔时间
 if(Ka.gameConfig.containsKey("sleep_banner"))sleep_time_map.put("banner",Long.parseLong(Ka.gameConfig.get("sleep_banner").toString())*1000);
 if(Ka.gameConfig.containsKey("sleep_inter"))sleep_time_map.put("inter",Long.parseLong(Ka.gameConfig.get("sleep_inter").toString())*1000);
 if(Ka.gameConfig.containsKey("sleep_video"))sleep_time_map.put("video",Long.parseLong(Ka.gameConfig.get("sleep_video").toString())*1000);
 if(Ka.gameConfig.containsKey("sleep_kg"))sleep_kg = Ka.gameConfig.get("sleep_kg").toString().trim();
 // 穿山甲
 String ssj_app_id = (String)Ka.gameConfig.get("ssj_app_id");
 Ka.logi("==== init AD app_id:"+ssj_app_id);
 // Initialization is asynchronous and its callbacks only log, so nothing later in this class waits
 // for success.
 TTAdSdk.init(cx, new TTAdConfig.Builder()
        .appId(ssj_app_id)
        .useTextureView(true) //使用TextureView控件播放视频
        .appName(Ka.gameConfig.get("gameName").toString())
        .titleBarTheme(1)
        .allowShowNotify(true) //是否允许sdk展示通知栏提示
        .directDownloadNetworkType(4)//允许直接下载的网络状态
        .supportMultiProcess(false) //是否支持多进程，true支持
        .build(),
        new TTAdSdk.InitCallback() {
           @Override
           public void success() {
            Ka.loge("==== init SSJ success!");
           }

           @Override
           public void fail(int code, String msg) {
            Ka.loge("==== init SSJ fail!!"+code+","+msg);
           }
          });
 //初始化友盟Key
 if(Ka.gameConfig.containsKey("umeng_appkey") && ! Ka.gameConfig.get("umeng_appkey").equals("")){
  // The key must be present and non-empty. umeng_channel is then read with toString, so it must be
  // present as well.
  Ka.logi("=== 友盟key:"+Ka.gameConfig.get("umeng_appkey").toString()+",channel:"+Ka.gameConfig.get("umeng_channel").toString());
  UMConfigure.preInit(cx, Ka.gameConfig.get("umeng_appkey").toString(), Ka.gameConfig.get("umeng_channel").toString());
 }else{
  Ka.logi("=== 未配置友盟");
 }
}
public static final boolean isGoMain(){
 return true;
}

/**
 * Stores the Activity used by all UI work and ad loading; call it before initAD or any show
 * method.
 */
public static final void unityInit(Activity activity){
 mainActivity = activity;
}
/**
 * Finishes the stored Activity and then ends the process; if unityInit has not run, it only logs.
 */
public static final void exit(){
 if(mainActivity == null){Ka.loge("[exit]unityInit not finished.");return;}
 mainActivity.finish();
 System.exit(0);
}

public static final void pay (String id, int num, String name) {
 Ka.logi("===> pay:"+id+","+num+","+name);
}
 public static final void payWithSuc(String id, int num, String name, String sucObj, String sucFn){
 pay(id,num,name);
}
/**
 * Multiplies by the display density and rounds. For example, 50 dp at density 2.75 is 137.5, which
 * rounds to 138. Requires mainActivity to be set.
 */
public static int dpToPx(int dp) {
    DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
    return Math.round(dp * displayMetrics.density);
}


 /**
  * Registers the configured code id for the type with Ka.addPosId. Only "video" also starts a
  * preload; banner and interstitial load on each show, and unknown types only log.
  */
 public static final void initAD(String adsType) {
  Ka.logi("===> initAD:"+adsType);
  // 准备对应的posIds
  if(adsType.equals("interstitial")) {
   Ka.addPosId("interstitial",(String)Ka.gameConfig.get("ssj_inter_id"));
  } else if (adsType.equals("video")) {
   Ka.addPosId("video",(String)Ka.gameConfig.get("ssj_video_id"));
   // Preloads so that showVideo can play at once. Unless showVideo already set isVideoAutoShow,
   // the cached ad is only kept, not shown.
   loadVideo();
  } else if(adsType.equals("banner")){
   Ka.addPosId("banner",(String)Ka.gameConfig.get("ssj_banner_id"));
  }
 }

 /**
  * Maps a type name to a Cb whose callback runs the matching show method with kb. kConf is not
  * read. An unknown type logs and returns null, which callers must handle.
  */
 public static final Cb createTask(String type,final Kb kb,HashMap kConf) {
  if(type.equals("interstitial")){
   return new Cb(){public void callback(){showInter(kb);}};
  }else if(type.equals("banner")){
   return new Cb(){public void callback(){showBanner(kb);}};
  }else if(type.equals("video")){
   return new Cb(){public void callback(){showVideo(kb);}};
  }else{
   Ka.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
  }
  return null;
 };

 public static void onShowKds(String key, int kId, String param, String backKey){}

 /**
  * Stores kb before the cooldown check, so closeBanner can act even when this call is skipped. All
  * view setup and loading run on the UI thread.
  */
 public static final void showBanner(Kb kb){
  bannerKb = kb;
  if( ! isSleepOK("banner")) return; // if sleep return.
  mainActivity.runOnUiThread(new Runnable(){
   public void run(){
    // Detaches the previous container so that repeated calls do not stack overlays.
    if(bannerContainer != null && bannerContainer.getParent() != null) {
        ViewGroup parent =  (ViewGroup)bannerContainer.getParent();

        if (parent != null) {
            parent.removeView(bannerContainer);
        }
    }
    // A fresh full-screen container is added over the content on every call. bannerIn inside it
    // later receives the rendered ad view.
    bannerContainer = new FrameLayout(mainActivity);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mainActivity.addContentView(bannerContainer,params);
    // banner样式
    FrameLayout bannerIn = new FrameLayout(mainActivity);
    FrameLayout.LayoutParams ssj_banner_layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int adW = 0;
    int adH = 0;
    // Width and height are in dp and must be numeric Strings. A configured width gives the layout
    // that width, with either WRAP_CONTENT height or the given height.
    if(Ka.gameConfig.containsKey("banner_width")){
     adW = Integer.parseInt((String)Ka.gameConfig.get("banner_width"));
     adH = ViewGroup.LayoutParams.WRAP_CONTENT;
     // Heights written with a single character, such as "9", are ignored and the height stays
     // WRAP_CONTENT.
     if(Ka.gameConfig.containsKey("banner_height") && Ka.gameConfig.get("banner_height").toString().length() > 1) adH = Integer.parseInt((String)Ka.gameConfig.get("banner_height"));
     // For example, banner_width "320" and banner_height "50" give a 320x50 dp layout converted to
     // pixels. A width of 0 or less keeps the WRAP_CONTENT layout.
     if(adW > 0) {
      ssj_banner_layout = new FrameLayout.LayoutParams(dpToPx(adW), adH == ViewGroup.LayoutParams.WRAP_CONTENT ? adH : dpToPx(adH));
     }
    }
    // banner_margins is a map keyed "0" to "3" for left, top, right and bottom in dp; any missing
    // key stays 0.
    if(Ka.gameConfig.containsKey("banner_margins")) {
     int[] banner_margins = {0, 0, 0, 0};
     HashMap all = (HashMap)Ka.gameConfig.get("banner_margins");
     for (int i = 0; i < banner_margins.length; i++) {
      if(all.get(String.valueOf(i)) != null) banner_margins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
     }
     ssj_banner_layout.setMargins(dpToPx(banner_margins[0]), dpToPx(banner_margins[1]), dpToPx(banner_margins[2]), dpToPx(banner_margins[3]));
    }

    // By default the banner is centered horizontally at the top.
    int banner_gravity = Gravity.CENTER_HORIZONTAL;
    // Parsed as one Gravity integer, so combined flags must be given as their already OR-ed
    // number.
    if (Ka.gameConfig.containsKey("banner_gravity")) {
        banner_gravity = Integer.parseInt((String)Ka.gameConfig.get("banner_gravity"));
    }
    ssj_banner_layout.gravity = banner_gravity;
    Ka.logi("===> banner gravity:" + ssj_banner_layout.gravity);
    bannerContainer.addView(bannerIn, ssj_banner_layout);

    // 装入
    String cId = Ka.getPosId("banner",0);
    Ka.logi("===> showBanner cId:"+cId);
    // The SDK size falls back to 450x50 when no width is set. WRAP_CONTENT is -2, so an unset
    // height also becomes 50. These raw numbers are passed to the SDK without dpToPx.
    if(adW<=0)adW=450;
    if(adH<=0)adH=50;
    // The code id comes from index 0 of Ka.getPosId, while onRenderFail below calls Ka.nextPosId.
    AdSlot adSlot = new AdSlot.Builder()
      .setCodeId(cId)
      .setAdCount(1)
      .setExpressViewAcceptedSize(adW, adH)
      .build();
    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mainActivity);
    adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
      @Override
      public void onError(int code, String message) {
       Ka.logi("=== banner onError:"+code+",msg:"+message);
        // A load error removes the container added above; closeBanner acts only because bannerKb
        // was set at the start of showBanner.
        closeBanner();
      }

      @Override
      public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
       if (ads == null || ads.size() == 0) {
         return;
       }
       Ka.logi("=== banner onNativeExpressAdLoad");
       // The previous banner is destroyed before the field is replaced, so only one banner object
       // is kept.
       if (bannerAd != null) bannerAd.destroy();
       bannerAd = ads.get(0);
       // Carousel interval of 30 seconds, given in milliseconds.
       bannerAd.setSlideIntervalTime(30*1000);
       bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
         Ka.logi("=== banner onAdClicked");
        }

        @Override
        public void onAdShow(View view, int type) {
         Ka.logi("=== banner onAdShow");
         updateNextADTime("banner");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
         Ka.logi("=== banner onRenderFail");
         Ka.nextPosId("banner");
         Ka.setReady("banner",false);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
         Ka.logi("=== banner onRenderSuccess");
         // Clears any earlier view, so bannerIn holds only the newly rendered one.
         bannerIn.removeAllViews();
         bannerIn.addView(view);
        }
       });
       // render() produces the view passed to onRenderSuccess; nothing is added to bannerIn before
       // that.
       bannerAd.render();
       bannerAd.setDislikeCallback(mainActivity, new TTAdDislike.DislikeInteractionCallback() {
        public void onShow() {}
          public void onSelected(int position, String value, boolean enforce) {
           // Choosing a dislike reason hides the whole container. The ad object stays until the
           // next load or onDestroy.
           closeBanner();
          }
          public void onCancel() {}
       });
       // 只有交互类型为下载类型(4)时才设置下载监听
       Ka.logi("=== bannerAd.showInteractionExpressAd,type:"+bannerAd.getInteractionType());
       // Interaction types other than download return here, after render and dislike have already been
       // set up.
       if (bannerAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) return;
         bannerAd.setDownloadListener(new TTAppDownloadListener() {
          @Override
          public void onIdle() {
           Ka.logi("=== banner download onIdle");
          }

          @Override
          public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
           Ka.logi("=== banner download onDownloadActive");
          }

          @Override
          public void onDownloadPaused(long totalBytes,
                  long currBytes,
                  String fileName,
                  String appName) {
            Ka.logi("=== banner download onDownloadPaused");
          }

          @Override
          public void onDownloadFailed(long totalBytes,
                  long currBytes,
                  String fileName,
                  String appName) {
            Ka.logi("=== banner download onDownloadFailed");
          }

          @Override
          public void onInstalled(String fileName, String appName) {
            Ka.logi("=== banner download onInstalled");
          }

          @Override
          public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Ka.logi("=== banner download onDownloadFinished");
          }
        });
      }
    });

   }
  });
 }

 /**
  * Detaches the container without destroying bannerAd or clearing either field; a later showBanner
  * builds a new container.
  */
 public static final void closeBanner(){
  if(bannerKb == null || bannerContainer == null) return;
  mainActivity.runOnUiThread(new Runnable(){
   public void run(){
    if(bannerContainer.getParent() != null) {
     ViewGroup parent =  (ViewGroup)bannerContainer.getParent();
     if (parent != null) {
      parent.removeView(bannerContainer);
     }
    }
   }
  });
 }

 /**
  * Loads a new full-screen video ad on every call and shows it once it is cached; interstitials
  * have no preload.
  */
 public static final void showInter(Kb kb){
  interKb = kb;
  if( ! isSleepOK("inter")) return; // if sleep return.
  mainActivity.runOnUiThread(new Runnable(){public void run(){
   // Clears the interstitial ready flag and takes its code id from Ka.nextPosId before loading.
   Ka.setReady("interstitial",false);
   String cId = Ka.nextPosId("interstitial");
   Ka.logi("===> showInter cId:"+cId);
   // Orientation is 2 unless screenOrientation is exactly "portrait", which gives 1. The key must
   // be present, because equals is called on its value.
   int orientation = 2;
   if(Ka.gameConfig.get("screenOrientation").equals("portrait")) orientation = 1;
   AdSlot adSlot = new AdSlot.Builder()
     .setCodeId(cId)
     .setExpressViewAcceptedSize(500,500)
     .setSupportDeepLink(true)
     .setOrientation(orientation)
     .build();
   TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mainActivity);
   adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
    @Override
    public void onError(int code, String message) {
        Ka.logi("=== inter onError, code:"+code + ",msg:"+message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
     Ka.logi("=== inter, onFullScreenVideoAdLoad");
     interAd = ad;
     interAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener(){
       @Override
       public void onAdShow() {
        Ka.logi("=== inter, onAdShow");
        // The interstitial cooldown starts only when the SDK reports the ad shown, so a failed
        // load leaves the next attempt free.
        updateNextADTime("inter");
       }

       @Override
       public void onAdVideoBarClick() {
        Ka.logi("=== inter, onAdVideoBarClick");
       }

       @Override
       public void onAdClose() {
        Ka.logi("=== inter, onAdClose");
       }

       @Override
       public void onVideoComplete() {
        Ka.logi("=== inter, onVideoComplete");
       }

       @Override
       public void onSkippedVideo() {
        Ka.logi("=== inter, onSkippedVideo");
       }
      });
     interAd.setDownloadListener(new TTAppDownloadListener() {
      @Override
      public void onIdle() {
      }

      @Override
      public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
      }

      @Override
      public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
      }

      @Override
      public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
      }

      @Override
      public void onInstalled(String fileName, String appName) {
      }

      @Override
      public void onDownloadFinished(long totalBytes, String fileName, String appName) {

      }
     });
    }
    @Override
    public void onFullScreenVideoCached() {
     Ka.logi("=== inter, onFullScreenVideoCached");
    }
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
     Ka.logi("=== inter, onFullScreenVideoCached. type:"+ad.getFullVideoAdType());
     // The ad is shown from the cached callback, after onFullScreenVideoAdLoad has stored it in
     // interAd.
     if(interAd != null) interAd.showFullScreenVideoAd(mainActivity,TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }
   });
  }});
 }

 /**
  * Turns the SDK's reward video type into a log label. 0, 1 and 2 have their own text, and any
  * other number gets the fallback text.
  */
 static private String getVideoType(int type){
  switch (type){
   case 0:
    return "普通激励视频，type="+type;
   case 1:
    return "Playable激励视频，type="+type;
   case 2:
    return "纯Playable，type="+type;
   default:
    return "未知类型+type="+type;
  }
 }

 /**
  * Plays a ready ad at once. Otherwise it flags an auto-show and starts a load unless one is
  * running, so a second call during a load only sets the flag again.
  */
 public static final void showVideo(Kb kb){
  videoKb = kb;
  if( ! isSleepOK("video")) return; // if sleep return.
  // Needs both the ready flag and a stored ad. onAdClose nulls rewardVideoAd, so after one play
  // the next call goes through loadVideo.
  if(Ka.isReady("video") && rewardVideoAd != null){
   mainActivity.runOnUiThread(new Runnable(){
    public void run(){
     rewardVideoAd.showRewardVideoAd(mainActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }});
  }else{
   isVideoAutoShow = true;
   if( ! isVideoLoading) loadVideo();
   else Ka.logi("===> showVideo isVideoLoading is true");
  }
 }

 /**
  * Starts an asynchronous rewarded video load. Set isVideoAutoShow first if the ad should play as
  * soon as it is cached.
  */
 public static final void loadVideo(){
  Ka.setReady("video",false);
  // The code id comes from Ka.nextPosId after the ready flag is cleared, so showVideo sees the ad
  // as not ready until a callback sets it again.
  String cId = Ka.nextPosId("video");
  Ka.logi("===> loadVideo cId:"+cId+","+Ka.gameConfig.get("screenOrientation"));
  isVideoLoading = true;
  // Orientation is 1 unless screenOrientation is exactly "landscape". This is the reverse of
  // showInter, where anything but "portrait" gives 2.
  int orientation = 1;
  if(Ka.gameConfig.get("screenOrientation").equals("landscape"))orientation = 2;
      AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cId)
                .setExpressViewAcceptedSize(500,500)
                .setOrientation(orientation)
                .build();

      //请求广告，调用激励视频异步请求接口
  videoAdNative = TTAdSdk.getAdManager().createAdNative(mainActivity);
      // The load is asynchronous; every outcome arrives through the listener methods below.
      videoAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
        Ka.logi("=== video loadRewardVideoAd onError:"+code+",msg:"+message);
        Ka.alert("目前暂无广告, 请稍后再试.");
        // The loading flag is reset on error so that a later showVideo can retry; the failed
        // request no longer asks for an auto-show.
        isVideoLoading = false;
        isVideoAutoShow = false;
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Ka.logi("=== video onRewardVideoAdLoad:"+getVideoType(ad.getRewardVideoAdType()));
        // Ready is set on load as well as on cache, so from here on showVideo may play
        // rewardVideoAd before onRewardVideoCached runs.
        Ka.setReady("video",true);
        isVideoLoading = false;
        rewardVideoAd = ad;
        // Listener for the first play. onAdShow starts the video cooldown, and onAdClose clears
        // the ad so that the next request loads again.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                   @Override
                   public void onAdShow() {
             Ka.logi("=== video onAdShow");
             updateNextADTime("video");
                   }

                   @Override
                   public void onAdVideoBarClick() {
             Ka.logi("=== video onAdVideoBarClick");
                   }

                   @Override
                   public void onAdClose() {
             Ka.logi("=== video onAdClose");
            // Clearing the ad sends the next showVideo through loadVideo.
            rewardVideoAd = null;
            isVideoLoading = false;
                   }

                   @Override
                   public void onVideoComplete() {
             Ka.logi("=== video onVideoComplete");
                   }

                   @Override
                   public void onVideoError() {
             Ka.logi("=== video onVideoError");
            isVideoLoading = false;
            Ka.alert("播放广告失败, 请稍后再试.");
                   }

                  @Override
                  public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int code,String msg) {
                      String logString = "verify:" + rewardVerify + " amount:" +
                              rewardAmount +
                              " name:" + rewardName+
                              " errorCode:" + code +
                              " errorMsg:" + msg;
             Ka.logi("=== video onRewardVerify:"+logString);
             // Uses the Kb from the most recent showVideo call; the done callback runs only when
             // the SDK reports the reward as verified.
             if (rewardVerify) videoKb.getDoneCallback().callback();
                  }

                  @Override
                  public void onSkippedVideo() {
             Ka.logi("=== video onSkippedVideo");
             Ka.toast("视频未播放完, 不发放奖励.");
                  }

               });
        // Same handling for the SDK's play-again flow, so a second verified view also runs the
        // done callback and restarts the cooldown.
        rewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
               @Override
               public void onAdShow() {
                   Ka.logi("=== video onAdShow again");
                   updateNextADTime("video");
               }

               @Override
               public void onAdVideoBarClick() {
                   Ka.logi("=== video onAdVideoBarClick again");
               }

               @Override
               public void onAdClose() {
                   Ka.logi("=== video onAdClose again");
                   rewardVideoAd = null;
                   isVideoLoading = false;
               }

               @Override
               public void onVideoComplete() {
                   Ka.logi("=== video onVideoComplete again");
               }

               @Override
               public void onVideoError() {
                   Ka.logi("=== video onVideoError again");
                   isVideoLoading = false;
               }

               @Override
               public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int code,String msg) {
                   String logString = "verify:" + rewardVerify + " amount:" +
                           rewardAmount +
                           " name:" + rewardName+
                           " errorCode:" + code +
                           " errorMsg:" + msg;
                   Ka.logi("=== video onRewardVerify AGAIN:"+logString);
                  if (rewardVerify) videoKb.getDoneCallback().callback();
               }

               @Override
               public void onSkippedVideo() {
                 Ka.logi("=== video onSkippedVideo again");
                 Ka.toast("视频未播放完, 不发放奖励.");
               }
        });
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
            }

            @Override
            public void onRewardVideoCached() {
              // The overload without an ad only marks the ad ready and ends loading; it never
              // auto-shows.
              Ka.logi("=== video onRewardVideoCached");
              Ka.setReady("video",true);
              isVideoLoading = false;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
              Ka.logi("=== video onRewardVideoCached");
              Ka.setReady("video",true);
              isVideoLoading = false;
              rewardVideoAd = ad;
              // Auto-show fires once, only if showVideo flagged it. A preload from initAD only
              // marks the ad as ready.
              if(isVideoAutoShow) {
                isVideoAutoShow = false;
                // Uses the show overload without a scene, unlike showVideo, which passes a custom
                // scene.
                rewardVideoAd.showRewardVideoAd(mainActivity);
              }
            }
        });
 }

public static final void onResume(Activity activity){}
public static final void onPause(Activity activity){}
/**
 * Destroys the banner, drops the interstitial reference and calls AntiAddictionUIKit.leaveGame.
 * The rewarded ad and the banner fields keep their values.
 */
public static final void onDestroy(Activity activity){
   if (bannerAd != null) bannerAd.destroy();
   if (interAd != null) interAd = null;
  AntiAddictionUIKit.leaveGame();
}
public static final void onActivityResult(int requestCode, int resultCode, Intent data) {}
public static final void onStop(){}
public static final void onStart(){}
}
