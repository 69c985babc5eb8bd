/*
 * Makes game start depend on the TapTap anti-addiction check. init loads a user id from shared
 * preferences, or creates and saves one, then initializes AntiAddictionUIKit with payment and
 * online-time limits and starts it with that id. The callback either runs the given runnable or
 * shows a dialog that cannot be cancelled and ends the process. getSp returns stored values only
 * after init has set sp.
 */
package edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.util.Map;

public class TapSdk {


    private static String userId = null;
    private static final String GAME_ID = "YOUR_TAPTAP_CLIENT_ID";
    private static final String SP_KEY = "TAPTAP";
    public static SharedPreferences sp;
    /**
     * Returns "" before init but null for a missing key, so only the second case triggers id
     * creation in init.
     */
    public static String getSp(String key){
        if(sp == null)return "";
        return sp.getString(key, null);
    }


    /**
     * leaveGame is called before the dialog. Its only button finishes the activity and exits the
     * process.
     */
    public static void exitWithAlert(final Activity ctx,String msg){
        AntiAddictionUIKit.leaveGame();
        new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ctx.finish();
                        System.exit(0);
                    }
                }).show();
    }
    public static final void init(final Activity activity, final Runnable runnable){
        sp = activity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        // Read before the SDK starts so a saved id is reused across launches.
        userId = getSp("userId");
        // 防沉迷配置
        AntiAddictionFunctionConfig antiAddictionFunctionConfig = new AntiAddictionFunctionConfig.Builder()
                .enablePaymentLimit(true)
                .enableOnLineTimeLimit(true)
                .showSwitchAccount(false)
                .build();

        Ka.logi("==== TapTap-init:"+GAME_ID);
        AntiAddictionUIKit.init(activity, GAME_ID, antiAddictionFunctionConfig, new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> map) {
                Ka.logi("==== TapTap-init onCallback:"+code);
                // Only code 500 lets the game continue. For any other code, a description in the
                // map replaces the default message.
                if(code==500){
                    AntiAddictionUIKit.enterGame();
                    // 验证成功，当前玩家可以进行游戏
                    Ka.logi("==== TapTap-AntiAddiction玩家登录后判断当前玩家可以进行游戏");
                    // 游戏逻辑
                    runnable.run();
                }else {
                    // 验证失败，关闭游戏
                    Ka.loge("==== TapTap-AntiAddiction初始化code非0:"+code);
                    String msg = "对不起，您未实名认证或账号为未成年人在非游戏时间段，无法继续游戏。";
                    if(map!=null && map.containsKey("description"))msg = map.get("description").toString();
                    exitWithAlert(activity,msg);
                }
            }
        });

        // 更新 userId
        if(userId == null){
            // A new id is the client id followed by the current milliseconds, and commit writes it
            // synchronously before startup uses it.
            userId = GAME_ID+System.currentTimeMillis();
            sp.edit().putString("userId", userId).commit();
        }

        Ka.logi("==== TapTap-startup:"+userId);
        // The callback registered above can run after init returns, so the runnable may run later
        // on the SDK's schedule.
        AntiAddictionUIKit.startup(activity, false, userId);

    }

}
