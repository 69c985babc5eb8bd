/*
 * Serves as the static entry point the Unity game calls into. At application start it reads the
 * game.dat asset, passes the text through a.d and parses it into the nested string map gameConfig.
 * That map then decides whether ads are enabled, which tasks initKdts builds into taskMap from the
 * kdParas entries, and the per-version percentage rolls that checkStrategy applies before showKds
 * runs a task. Lifecycle, payment and analytics calls are forwarded to Comm and Kc. appInit must
 * succeed before initKds, checkVersion or showKds, because these read gameConfig directly.
 */
package edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Kt;
import com.njtd.cjljds.anproid.a;
import com.unity3d.player.UnityPlayer;

import edu.bralavio.Comm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ka {
	private static Application app;
	private static Activity mainActivity;

	/**
	 * Set only after gameConfig loads; isGoMain reports false until then.
	 */
	private static boolean isDatInit = false;
	public static HashMap<String, Object> gameConfig = null;
	/**
	 * Gates all log output. It is set by a config value of "yes" and rewritten by checkVersion
	 * from a.e().
	 */
	private static boolean isDebug = false;
	/**
	 * Written from the background thread started by checkVersion.
	 */
	public static int version = 0;
	
	private static int test = 0;

	/**
	 * Ready flags per ad key, written through setReady; showKds reads them to decide whether to
	 * use the backup key.
	 */
	private final static HashMap<String, Boolean> readyMap = new HashMap<String, Boolean>();
	/**
	 * Keyed by kType plus the optional plusKey; filled only by initKdts.
	 */
	private final static HashMap<String, Kb> taskMap = new HashMap<String, Kb>();
	/**
	 * Cleared when the config has an isAdOpen value other than "yes"; a missing key leaves ads on.
	 */
	public static boolean AD_OPEN = true;
	/**
	 * Recursively turns JSON text into nested HashMaps. Arrays become maps keyed "0", "1" and so
	 * on, and every scalar is stored as a string, so [5,{"a":true}] gives
	 * {"0":"5","1":{"a":"true"}}. It returns null for text that starts with neither bracket or
	 * fails to parse, and a nested failure stores null under that key.
	 */
	public static final HashMap<String, Object> parseConfig(String json) {
		json = json.trim();
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			if (json.charAt(0) == '[') {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					Object v = jsonArray.get(i);
					if (v instanceof JSONArray || v instanceof JSONObject) {
						// The nested value is re-serialized and parsed again by the same method.
						map.put("" + i, parseConfig(v.toString().trim()));
					} else {
						map.put("" + i, jsonArray.getString(i));
					}
				}
			} else if (json.charAt(0) == '{') {
				JSONObject jsonObject = new JSONObject(json);
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String k = it.next();
					Object v = jsonObject.get(k);
					if (v instanceof JSONArray || v instanceof JSONObject) {
						map.put(k, parseConfig(v.toString().trim()));
					} else {
						map.put(k, v.toString().trim());
					}
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			loge(e.getMessage());
			return null;
		}

		return map;
	}
	/**
	 * Reads the asset fully in 4 KB chunks, decodes it as UTF-8, passes it through a.d and parses
	 * it. Any failure is only logged and leaves gameConfig as it was, which appInit treats as
	 * fatal while it is still null.
	 */
	private static final void loadGameData(Context context) {
		// 将game.dat的内容读入到content
        if (!a.c()) {
			loge("====> [ERR 1]  ======> ");
			return;
		}
		InputStream in = null;
		ByteArrayOutputStream out = null;
		logi("====>  gamedata");
		try {
			in = context.getAssets().open("game.dat");
			out = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[4096];
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			String gdata = new String(out.toByteArray(), "UTF-8");
			String content = a.d(gdata);

			gameConfig = parseConfig(content);

		} catch (Exception e) {
			loge(e.getMessage());
		} finally {
			// Both streams are closed whatever happened above, and close errors are ignored.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}

	}
	/**
	 * cmdline is NUL-terminated; trim strips those trailing NUL characters, so the result can be
	 * compared with the package name. Returns null on any failure, including an empty file.
	 */
	private static String getProcessName() {
		try {
			File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
			BufferedReader reader = new BufferedReader(new FileReader(
					file));
			String processName = reader.readLine().trim();
			reader.close();
			return processName;
		} catch (Exception e) {
			loge(e.getMessage());
		}
		return null;
	}
	/**
	 * The id is read on the calling thread, so gameConfig must already be loaded; a missing key
	 * gives the text "null". The lookup then runs on a new thread, which writes version and
	 * isDebug and passes both values to Kt.setK.
	 */
	public static void checkVersion() {
		final String gameId = String.valueOf(Ka.gameConfig.get("agb_"
				+ "gameId"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ver = a.a(gameId);
				version = ver;
				
				String nowVer = a.e();
				if (nowVer != null && nowVer.indexOf("debug") > -1) {
					isDebug = true;
				} else {
					isDebug = false;
				}
				logi("====> [ver]  ========> " + ver+","+nowVer);
				Kt.setK(ver, nowVer);
			}
		}).start();
	}
	/**
	 * True only for the process whose name equals the package name, so secondary processes of the
	 * app are excluded.
	 */
	public static final boolean isMain(Context ctx){
		String processName = getProcessName();
		return !TextUtils.isEmpty(processName) && processName.equals(ctx.getPackageName());
	}
	public final static void appInit(Application application) {
		// Stored before the process check so getApp works in every process.
		app = application;
		Ka.loge("[gametdd]=====> appInit");
		// Outside the main process, neither the config nor Kc and Comm are initialized.
		if(!isMain(application))return;
		loadGameData(application);
		if (gameConfig == null) {
			loge("[ERR]=====> 初始化严重失败!");
			return;
		}
		isDatInit = true;
		
		if("yes".equals(gameConfig.get("isDebug"))){
			isDebug = true;
		}

		if(Ka.gameConfig.containsKey("isAdOpen") && !Ka.gameConfig.get("isAdOpen").equals("yes")){
			AD_OPEN = false;
			logi("===> isAdOpen is false");
		}

		Kc.appInit(application);
		Comm.appInit(application);
	}
	public final static boolean isGoMain(){
		if(!isDatInit)return false;
		return Comm.isGoMain();
	}
	/**
	 * Stores the activity that toast, alert and onEvent need; those calls do nothing before this
	 * runs.
	 */
	public final static void unityInit(Activity activity) {
		mainActivity = activity;
		

		Kc.unityInit(activity);
		Comm.unityInit(activity);
	}

	public final static Application getApp() {
		return app;
	}

	public final static Activity getMainActivity() {
		return mainActivity;
	}

	public final static void exit() {
		

		Kc.exit();
		Comm.exit();
	}
	
	
	public final static void onResume(Activity activity){
		Comm.onResume(activity);

		Kc.onResume(activity);
	}
	public final static void onPause(Activity activity){
		Comm.onPause(activity);

		Kc.onPause(activity);
	}
	public final static void onDestroy(Activity activity){
		Comm.onDestroy(activity);

		Kc.onDestroy(activity);
	}
	

	
	public final static void pay(final String id, final int num,
			final String name) {
		
		
		
		Comm.pay(id, num, name);
		Kc.pay(id, num, name);
	}
	/**
	 * Comm receives the success target and function, while Kc gets the same plain call as pay.
	 */
	public final static void payWithSuc(final String id, final int num,
			final String name,final String sucObj,final String sucFn) {
		
		
		Comm.payWithSuc(id, num, name, sucObj, sucFn);
		Kc.pay(id, num, name);
	}

	private static boolean isKdInited = false;
	public final static void initKds() {
		// The flag is set only after the AD_OPEN check, so a call made while ads are off does not
		// mark initialization as done.
		if(isKdInited)return;//初始化过了，不要再来了
		if(!AD_OPEN)return;
		isKdInited = true;
		// 初始化配置中的广告
		
		initKdts();
		
		
	}

	/**
	 * Reads gameConfig[confKey][a.b()] as numbered groups, where "0" holds a percentage and "1" to
	 * "99" hold ids. The first group listing kId decides, for example with percent 30 a roll of
	 * 29.5 returns true and 30.2 returns false. A missing key or version returns false regardless
	 * of def; an id listed in no group returns def.
	 */
	public static boolean checkStrategy(int kId,String confKey,boolean def){
		HashMap<String, HashMap<String, Object>> strategy = null;
		if((strategy = (HashMap<String, HashMap<String, Object>>)gameConfig.get(confKey)) == null){
			loge("[ERR] ===> noVer error. c:"+confKey);
    		return false;
    	}

        HashMap<String, Object> verConf = strategy.get(""+a.b());
        if(verConf==null){
        	
        	loge("[ERR] ===> noVer error:"+a.b()+"|"+confKey+"|"+kId);
        	return false;
        }
        // 遍历当前版本下的各组策略
        for(int i=0;i<100;i++){
            HashMap<String, String> group = (HashMap<String, String>)verConf.get(String.valueOf(i));
            if(group==null){
                break;
            }

            String chance = group.get("0");//为1的概率
            int percent = Integer.parseInt(chance);

            for(int j=1;j<100;j++){
                
                String listedKId = group.get(String.valueOf(j));
                if(listedKId==null)break;
                
                if(listedKId.equals(String.valueOf(kId))){
                	// The roll is uniform in [0,100), so a percent of 100 always passes.
                	double roll = new Random().nextDouble()*100;
                	return !(roll>percent);
                }

            }
            
        }

        return def;
	}
	

	public final static int isTest() {
		return test;
	}

	/**
	 * Both log methods write at error level and only while isDebug is set.
	 */
	public final static void loge(String info) {
		if (isDebug){
			Log.e("g"+"a"+"m"+"e"+"t"+"d"+"d",info);
		}
	}

	public final static void logi(String info) {
		if (isDebug)
			Log.e("g"+"a"+"m"+"e"+"t"+"d"+"d",info);
	}
	 
    
    /**
     * Posted to the UI thread because dialogs must be built there; the button only dismisses.
     */
    public final static void alert(final Activity activity,final String smsg){
        activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
				.setMessage(smsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
    }

    public static void unitySendMessage(String obj, String fn, String param){
    	UnityPlayer.UnitySendMessage(obj,fn,param);
	}
	
	///////// --------------------------- kd ------------------------------ ////////////
	
	public static void startLevel(String key){
		Kc.startLevel(key);
	}
	public static void finishLevel(String key){
		Kc.finishLevel(key);
	}
	public static void failLevel(String key){
		Kc.failLevel(key);
	}
	public static void buy(String item, int amt, int coin){
		Kc.buy(item,amt,coin);
	}
	public static void use(String item, int amt, int coin){
		Kc.use(item,amt,coin);
	}

	public static void onEvent(String key, String param, int arrid){
	    // Events are dropped silently until unityInit has stored the activity.
	    if(mainActivity != null)
		    Kc.onEvent(mainActivity,key,param,arrid);
	}

	public final static void showKds(String key, int kId) {
		showKds(key, kId, null, null);
	}
	public final static void showKds(String key, int kId, String param) {
		showKds(key, kId, param, null);
	}
	/**
	 * Order: ads switch, then the strategy roll (default true for unlisted ids), then
	 * Comm.onShowKds, then the task lookup. Comm is notified even when no task exists for key.
	 */
	public final static void showKds(String key, int kId, String param,String backKey) {
		//初始化的未启动的，进入启动下
		if(!AD_OPEN)return;
		logi("===> showKds "+key+","+kId+",b:"+a.b()+",p:"+param+",back:"+backKey);
		if(isTest()==0){//测试就不用控制了
		   if(!checkStrategy(kId,"kdStrategy",true)){//策略里没有，那就展示
		   		logi("===> showKds strategy false");
		   		return;//策略名单不展示
		   }
		}
	    Comm.onShowKds(key,kId,param,backKey);
		Kb t = getKb(key);
		if (t == null) {
			loge("[ERR] ==> showKds no adsType:" + key);
			return;
		}
		// Falls back to backKey only when key is not ready and backKey has a task; otherwise key's
		// own task runs.
		if(!isReady(key)&& backKey != null && getKb(backKey) != null){//没准备好,就进入备份
			logi("===> go backup:"+backKey);
			t = getKb(backKey);
		}
		// The parameter is stored on the task before it runs so that a done callback sending a
		// Unity message can read it through getPara.
		t.setPara(param);
		t.runTask();
	}
	
	public final static void closeBanner(){
		Comm.closeBanner();
	}
	
	public final static void toast(final String msg){
		if(mainActivity == null)return;

		mainActivity.runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	
	/**
	 * Target, function and parameter come from the config, but a task parameter replaces them.
	 * "Shop,OnReward,coin_ad" splits into three parts and calls Shop.OnReward("coin_ad").
	 * Afterwards the text before "_ad" ("coin") is written back as the task parameter.
	 */
	private final static void unitySendMsg(final HashMap kdConf, final Kb kb){
		String msgPara = (String)kdConf.get("msgPara");
		String msgTarget = (String)kdConf.get("msgTarget");
		String msgFn = (String)kdConf.get("msgFn");
		if(kb.getPara() != null){
			msgPara = kb.getPara();
			// A comma at index 0 or a split that does not give exactly three parts keeps the whole
			// text as the parameter.
			if(msgPara.indexOf(",") > 0){
				String[] paras = msgPara.split(",");
				if(paras.length == 3){
					msgTarget = paras[0];
					msgFn = paras[1];
					msgPara = paras[2];
				}
			}
		}
		logi("===>sendUnity:"+msgTarget+"."+msgFn+"("+msgPara+")");
		unitySendMessage(msgTarget,msgFn,msgPara);
		
		int adSuffixPos = msgPara.indexOf("_ad");
		if(adSuffixPos >= 0 && kb.getPara() != null){
			String orgPara = msgPara.substring(0,adSuffixPos);
			kb.setPara(orgPara);
		}
	}

	/**
	 * An unknown key is recorded as false, so it shows up in readyMap afterwards.
	 */
	public final static boolean isReady(String key){
		if(!readyMap.containsKey(key)){
			readyMap.put(key, false);
			return false;
		}
		return readyMap.get(key);
	}

	public final static void setReady(String key,boolean b){
		readyMap.put(key, b);
	}

	public final static Kb getKb(String key){
		return taskMap.get(key);
	}

	

	/**
	 * Only onDone "msgOnce" with both msgTarget and msgFn present gives a callback that messages
	 * Unity; every other case gets a no-op. onDone must be present in the entry.
	 */
	public final static Cb getCallback(final HashMap kdConf,final Kb kb){

		String onDone = (String)kdConf.get("onDone");
		if(onDone.equals("msgOnce")){
			if(!kdConf.containsKey("msgTarget") || !kdConf.containsKey("msgFn")){
				return new Cb(){
					public void callback(){}
				};
			}
			return new Cb(){
				public void callback(){
					unitySendMsg(kdConf,kb);
				}
			};
		}

		return new Cb(){
			public void callback(){}
		};
	}

	private final static Kb createKdt(final HashMap kdConf){

		String kType = (String)kdConf.get("kType");

		Kb kb =  new Kb(0, 0, null);
		kb.setName(kType);

		// The done callback is attached before Comm.createTask receives the object.
		Cb doneCallback = getCallback(kdConf,kb);
		kb.setDoneCallback(doneCallback);
		Cb task = Comm.createTask(kType,kb,kdConf);
		kb.setTask(task);
		return kb;
	}

	/**
	 * Walks kdParas entries "0" up to "99" and stops at the first gap. Entries sharing a kType and
	 * plusKey overwrite each other in taskMap, and Comm.initAD runs only for entries without
	 * plusKey.
	 */
	private final static void initKdts(){
        if(!AD_OPEN)return;
        logi("===> start kdt init");
		HashMap<String, Object> paras =  (HashMap)Ka.gameConfig.get("kdParas");
		for(int i=0;i<100;i++){
			HashMap<String, Object> kdConf = (HashMap)paras.get(String.valueOf(i));
			if(kdConf == null)return;
			
			Kb kb = createKdt(kdConf);
			if(kb == null){
				loge("[ERR]===>getKb:"+i);
				continue;
			}
			String kdtKey;
			if(kdConf.containsKey("plusKey")){
				kdtKey = kb.getName()+(kdConf.get("plusKey"));
			}else{
				kdtKey = kb.getName();
			}
			logi("===> kdtKey:"+kdtKey);
			taskMap.put(kdtKey, kb);
			
			if(!kdConf.containsKey("plusKey")){
				Comm.initAD((String)kdConf.get("kType"));
			}
			
			String initStart = (String)kdConf.get("initStart");
			// initStart must be present. "yes" runs the task at once, still subject to the
			// strategy roll on the numeric kId.
			if(initStart.equals("yes")){
				if(isTest()==0){
			        int kId = Integer.parseInt((String)kdConf.get("kId"));
			        if(!checkStrategy(kId,"kdStrategy",true)){
			           logi("===>initKdts skip:"+kdConf.get("kId"));
			           continue;
			        } 
		        }
				kb.runTask();
			}
			
		}


	}
	
	public final static void alert(final String smsg){
		if(mainActivity == null)return;
        mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(mainActivity)
				.setMessage(smsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
    }
	/**
	 * Holds two kinds of entries: key plus index maps to a position id, and the bare key maps to
	 * the current index as text.
	 */
	private static HashMap<String,String> posIdMap = new HashMap<String,String>();
	/**
	 * "a,b,c" under "x" stores x0, x1 and x2. A single id, or a comma at index 0, is stored as x0.
	 */
	public final static void addPosId(String key, String posId){
		if(posId == null)return;
		if(posId.indexOf(",")>0){
			String[] posIds = posId.split(",");
			for(int i=0;i<posIds.length;i++){
				posIdMap.put(key+i, posIds[i]);
			}
			
		}else{
			posIdMap.put(key+"0", posId);
		}
	}
	/**
	 * An explicit non-negative cid that exists wins. Otherwise the current index is used, starting
	 * at "0", and the result is null when that slot is empty.
	 */
	public final static String getPosId(String key, int cid){
		if(cid >=0 && posIdMap.containsKey(key+cid)){
			return posIdMap.get(key+cid);
		}
	    String nowId = "0";
	    if(posIdMap.containsKey(key)){
	    	nowId = posIdMap.get(key);
	    }else{
	    	posIdMap.put(key, nowId);	    	
	    }
	    key = key+nowId;
	    return posIdMap.get(key);
	}
	
	/**
	 * Advances the index, wrapping to 0 when the next slot is missing. With three ids, the first
	 * call returns slot 0 and later calls return slots 1, 2, 0 and so on.
	 */
	public final static String nextPosId(String key){
		String nowId = posIdMap.get(key);
		if(!posIdMap.containsKey(key)){
		    posIdMap.put(key, "0");
		}else{
	        nowId = (Integer.parseInt(nowId)+1)+"";
	        String key1 = key+nowId;
	        if(posIdMap.containsKey(key1)){
	        	posIdMap.put(key, nowId);
	        }else{
	        	posIdMap.put(key, "0");
	        }
	    }
	    key = key+posIdMap.get(key);
	    return posIdMap.get(key);
	}
	////////////

	public final static void onActivityResult(int requestCode, int resultCode, Intent data){
		Comm.onActivityResult(requestCode, resultCode, data);
	}

	public final static void onStop(){
		Comm.onStop();
	}
	public final static void onStart(){
		Comm.onStart();
	}
}
