/*
 * Gives a cocos2d-x game activity static helpers for lifecycle-driven local notifications,
 * permission tip categories, toasts, URLs, clipboard, network type, private library file updates,
 * memory checks, saved account credentials and offline speech recognition. Constructing an
 * instance stores the context in the static mContext that nearly every helper reads, so until then
 * most helpers return early or return empty values. Helpers that touch the UI post work with
 * runOnUiThread and cast the context to Activity, and some also cast it to CommonInterface, so the
 * context must be an Activity implementing that interface. The lifecycle hooks re-arm alarms on
 * pause, clear them on resume and free the speech engine on destroy.
 */
package com.tornetia.res;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.FileUtils;
import org.selsarex.java.RescueGirl;
import org.json.JSONException;
import org.json.JSONObject;
import org.vosk.LibVosk;
import org.vosk.LogLevel;
import org.vosk.Model;
import org.vosk.Recognizer;
import org.vosk.android.RecognitionListener;
import org.vosk.android.SpeechService;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class CommonFunction {
	public static void ShowCustom(String btnyes, String btnno, String message1, String message2, String message3, String message4, String message5, String message6) {
		
	}
	
	//是否读写私有目录中的帐号文件
	public static boolean m_bCanReadSD = true;

		
	/**
	 * Stores the context for every static helper; creating a second instance replaces it. Crash
	 * reporting is initialised here as well.
	 */
	public CommonFunction(Context context){
		mContext = context;		

		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
	}
	
	private static int m_icon_ID = 0;
	
	/**
	 * Call once at application start: saves the icon resource id that each notification bundle
	 * carries and fills the permission table that GetPermissionTip reads.
	 */
	public static void InitOnApplication(Application application, int m_iconid){
		
		m_icon_ID = m_iconid;
		initPermissionMap();
	}
	
	public void onResume()
	{		
		if(mContext==null)
			return;
		
		// Cancels pending reminders while the game is in the foreground.
		ClearLocalNotification();
	}
	
	public void onPause()
	{
		if(mContext==null)
			return;
		
		// Clearing first drops any alarms armed with old times, so the show call below re-arms
		// them from the current slot values.
		ClearLocalNotification();
		ShowLocalNotification();
	}
	
	public void onStart()
	{
	}
	
	public void onStop()
	{
		if(mContext==null)
			return;
	}
	
	public void onRestart()
	{
	}
	
	public void onDestroy()
	{
		if(mContext==null)
			return;
		// Stops and frees the speech service and model so the recogniser does not outlive the
		// activity.
		ReleaseRecord();
	
	}
	//***************************** local notification
	
	private static int m_scAlarmTime1 = 0;
	/**
	 * Two reminder slots set through UpdateAlarmTime; a time of zero or less leaves that slot
	 * unused.
	 */
	private static String m_scAlarmMsg1 = "";
	private static int m_scAlarmTime2 = 0;
	private static String m_scAlarmMsg2 = "";
	
	//本地提醒，每天重复一次
	private static void showNotification(int delay, String info, int id)
	{
		if(mContext==null)
			return;
		
		// Delay is in seconds; zero or negative schedules nothing.
		if(delay>0){
			Log.i("cocos2d-x", info);
			
	    	Intent intent = new Intent(mContext,AlarmBroadCastReceiver.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("info", info);
	    	bundle.putInt("iconID", m_icon_ID);
	    	bundle.putInt("id", 1);
	    	// The receiver gets the activity class name through the bundle, along with the text
	    	// and icon id.
	    	bundle.putString("className", mContext.getClass().getName());
	    	intent.putExtras(bundle);
	    	AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
	    	boolean useImmutable = Build.VERSION.SDK_INT > 30;
	    	// The id argument is the request code, so slots 0 and 1 produce separate
	    	// PendingIntents; FLAG_UPDATE_CURRENT replaces extras of an existing one, and
	    	// FLAG_IMMUTABLE is added above API level 30.
	    	PendingIntent pender = PendingIntent.getBroadcast(mContext, id, intent, useImmutable ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
	    	
	    	// The first alarm fires delay seconds from now and then repeats every 86400000 ms; for
	    	// example, delay 3600 fires in one hour and again at that time every day.
	    	am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay*1000, 60*60*24*1000, pender);
		}
	}
	
	public static void ShowLocalNotification()
	{
		if(mContext==null)
			return;
		
		try{
			// Counts armed reminders and also serves as the next request code, so the armed slots
			// take ids 0 and then 1.
			int numTypeNoti = 0;
			
			if(m_scAlarmTime1>0){
				showNotification(m_scAlarmTime1, m_scAlarmMsg1, numTypeNoti);
				numTypeNoti++;
			}
			
			if(m_scAlarmTime2>0){
				showNotification(m_scAlarmTime2, m_scAlarmMsg2, numTypeNoti);
				numTypeNoti++;
			}
			
			//如果还没有通告的就设一个
			if(numTypeNoti==0){
				// With no slot set, a default reminder 43200 seconds (12 hours) away is armed with
				// request code 0.
				int time = 60*60*12; //12小时
				String msg = "糟糕！【原罪】绑架了你的小姐姐，她们急需你的支援!";
				showNotification(time, msg, numTypeNoti);
				numTypeNoti++;
			}
		}
		catch(Exception e){
			
		}
	}
	
	public static void ClearLocalNotification()
	{
		if(mContext==null)
			return;
		
		try{
			AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			boolean useImmutable = Build.VERSION.SDK_INT > 30;
			// Cancels request codes 0 and 1, the only ones ShowLocalNotification uses;
			// PendingIntent matching ignores extras, so a bare intent for the same receiver
			// matches.
			for(int id=0;id<2;id++){
				Intent intent = new Intent(mContext,AlarmBroadCastReceiver.class);
				PendingIntent pi = PendingIntent.getBroadcast(mContext,id,intent,useImmutable ? PendingIntent.FLAG_IMMUTABLE : 0);
				//清除
				am.cancel(pi);
			}

		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Index 1 writes slot 1 and any other index writes slot 2; the values take effect at the next
	 * pause.
	 */
	public static void UpdateAlarmTime(int index, int second, String msgs)
	{
		if(index == 1){
			m_scAlarmTime1 = second;
			m_scAlarmMsg1 = msgs;
		}
		else{
			m_scAlarmTime2 = second;
			m_scAlarmMsg2 = msgs;
		}
	}
	
	/**
	 * Posts to the UI thread, so it can be called from any thread; the message is also logged.
	 */
	public static void ToastMessage(String fiMsg, boolean fiLong) {
		if(mContext==null)
			return;
		
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i("debugLog", fiMsg);
				Toast.makeText(mContext, fiMsg, (fiLong ? Toast.LENGTH_LONG
						: Toast.LENGTH_SHORT)).show();
			}
		});
	}

	/**
	 * Maps a permission name to a tip category number; empty until initPermissionMap runs.
	 */
	static Map<String, Integer> s_PermissionMap = new HashMap<String, Integer>();
	
	public static void initPermissionMap(){

		// Clearing first makes repeated calls rebuild the table without stale entries.
		s_PermissionMap.clear();
		
		s_PermissionMap.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, 0);
		s_PermissionMap.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
		s_PermissionMap.put(android.Manifest.permission.RECORD_AUDIO, 4);
		s_PermissionMap.put(android.Manifest.permission.READ_PHONE_STATE, 3);
		s_PermissionMap.put(android.Manifest.permission.CAMERA, 1);
		s_PermissionMap.put(android.Manifest.permission.READ_CALENDAR, 5);
		s_PermissionMap.put(android.Manifest.permission.WRITE_CALENDAR, 5);
		s_PermissionMap.put(android.Manifest.permission.READ_CONTACTS, 6);
		s_PermissionMap.put(android.Manifest.permission.WRITE_CONTACTS, 6);
		s_PermissionMap.put(android.Manifest.permission.ACCESS_FINE_LOCATION, 2);
		s_PermissionMap.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, 2);
		s_PermissionMap.put(android.Manifest.permission.BODY_SENSORS, 8);
		s_PermissionMap.put(android.Manifest.permission.SEND_SMS, 7);
		s_PermissionMap.put(android.Manifest.permission.RECEIVE_SMS, 7);
		s_PermissionMap.put(android.Manifest.permission.READ_SMS, 7);
		
	
	}

	
	/**
	 * Returns the distinct categories of the given permissions in first-seen order, skipping
	 * unknown names; for example, RECORD_AUDIO, CAMERA, RECORD_AUDIO gives {4, 1}.
	 */
	public static int[] GetPermissionTip(String[] permissions){
		
		List<Integer> type = new ArrayList<Integer>();
		for (int i = 0; i < permissions.length; i++) {
			if(s_PermissionMap.containsKey(permissions[i])){
				Integer typei = s_PermissionMap.get(permissions[i]);
				if(!type.contains(typei))
					type.add(typei);
			}
		}
		
		// With no known permission, or an empty array, the result is {0}, so it always holds at
		// least one entry.
		if(type.size()==0)
			type.add(0);
		
		int ret[] = new int[type.size()];
		for (int j = 0; j < type.size(); j++) {
			ret[j] = type.get(j); 
		}
		return ret;
	}
	
	public static void OpenWebURL(String fiStrUrl)
	{
		if(mContext==null)
			return;
		
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Hands the URL to whichever app handles ACTION_VIEW for it.
				Uri uri = Uri.parse(fiStrUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				mContext.startActivity(intent);  
			}
			
		});
		
	}
	
	public static void CopyStringToPasteBoard(String str)
	{
		if(mContext==null)
			return;
		
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				
				//将字符串复制到粘贴板
				clip.setPrimaryClip(ClipData.newPlainText(null, str));
			}
			
		});
		
	}
	
	public static void OpenLebianDownload()
	{
		if(mContext==null)
			return;
		
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
			
		});
		
	}
	
	/**
	 * Returns 0 for no usable network, 1 when the Wi-Fi network is connected and 2 for any other
	 * connected network.
	 */
	public static int CheckNetWorkConnected(Context context) {
		if(context==null){
			Log.i("cocos2d-x", "The net was bad!");
			return 0;
		}
		
		int isConnected = 0;// 0:代表没有网络
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if ((ni != null) && (ni.isConnected())) {
			Log.i("cocos2d-x", "The net was connected");
			// A connected but unavailable network leaves the result at 0.
			if (ni.isAvailable()) {
				ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((ni != null) && (ni.isConnected())) {
					isConnected = 1;// 1:wifi网络连接
					Log.i("cocos2d-x", "The net was connectedForWiFi");
				} else {
					isConnected = 2;// 2:手机网络连接
					Log.i("cocos2d-x", "The net was connectedFor3G");
				}
			}
		}
		if (isConnected == 0) {
			Log.i("cocos2d-x", "The net was bad!");
		}
		return isConnected;
	}
	
	public static void CopyFileToPrivateLib(String srctmp,String destfile){
		
		if(mContext==null)
			return;
		
		// getDir creates the app's private "libs" directory on first use.
		File filesDir = mContext.getDir("libs", Context.MODE_PRIVATE);
		
		File dest = new File(filesDir, destfile);
		
		File src = new File(srctmp);
		
		// When the source exists it is copied and then deleted; a missing source copies nothing.
		if(src.exists()){
			FileUtils.copyTo(dest, src);
			try {
				src.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// Always asks the activity to close afterwards, even when no file was copied.
		ForceClose("更新完毕，女神们需要重新梳妆打扮。" + "\n " + "请关闭游戏，重新进入。");
	}

	public static void RemovePrivateLib(String destfile){
		if(mContext==null)
			return;
		
		File filesDir = mContext.getDir("libs", Context.MODE_PRIVATE);
		
		File dest = new File(filesDir, destfile);
		
		// Only an existing target is removed, and only then is the close prompt shown.
		if(dest.exists()){
			FileUtils.removeDir(dest);
			ForceClose("更新完毕，女神们需要重新梳妆打扮。" + "\n " + "请关闭游戏，重新进入。");
		}
	}
	
	/**
	 * Delegates to the activity's CommonInterface on the UI thread.
	 */
	public static void ForceClose(String msg) {
		if(mContext==null)
			return;

		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((CommonInterface)mContext).ForceClose(msg);
			}
		});
	}
		
	
	//***************************** pay
	public static void _AiBeiPayMW()
	{
		
	}
	
	/**
	 * Order details are kept in static fields between AiBeiPaySDK and the order request it
	 * schedules.
	 */
	public static String m_params = "";	
	public static String s_strMoney = "";
	public static String s_strOrder = "";
	public static String s_strProductName = "";
	public static String s_strProductId = "";
	public static String s_extInfo = "";
	public static String s_strRoleId = "";
	private static String strAppId = "YOUR_PAY_APP_ID";
	private static String strPlatp_Key = "YOUR_PLATFORM_PUBLIC_KEY";
		
	public static void AiBeiPaySDK(
			int fiMoney,
			String fiOrder,
			String fiExtInfo,
			String fiProductId,
			String fiProductName,
			String fiCallBack,
			String fiRoleId)
	{
		if(mContext==null)
			return;
				
		// The amount is stored as a decimal string, so 600 becomes "600".
		s_strMoney = "" + fiMoney;
		s_strOrder = fiOrder;
		s_strProductName = fiProductName;
		s_strProductId = fiProductId;
		s_extInfo = fiExtInfo;
		s_strRoleId = fiRoleId;
		
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the UI thread after every field above has been set.
				_AiBeiPayMWRequestOrder();
			}
		});
	}
	
	public static void _AiBeiPayMWRequestOrder()
	{
		
	}
	
	//***************************** umeng 

	public static void UMOnGameEvent(int kind, String id, int value, int index)
	{
		
	}
	
	public static void UMOnEvent(int kind2, String id, int index)
	{
		
	}

	//***************************** utility

	public static String getAppVersionName() {
		// Returns "" when there is no context, the lookup throws, or the version name is null or
		// empty.
		String versionName = "";
		
		if (mContext != null) {
			try {
				PackageManager pm = mContext.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
				versionName = pi.versionName;
				if(versionName==null || versionName.length()<=0){
					return "";
				}
			} catch (Exception e) {
				Log.e("VersionInfo", "Exception", e);
			}
		}
		return versionName;
	}
	
	/**
	 * Shared by every static helper; set only by the constructor.
	 */
	private static Context mContext = null;
	/**
	 * Baseline snapshot taken by UpdateMemoryState and used by GetPerformanceLevel and
	 * ToastMemoryState.
	 */
	private static MemoryState mGameStartMemoryState = null;
	
	/**
	 * Returns null when there is no context or the query throws.
	 */
	public static MemoryState GetMemoryState() {
		if(mContext==null){
			return null;
		}

		MemoryState ms = null;
		try {
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(info);
			// Integer division turns bytes into whole megabytes; 734003200 bytes gives 700.
			long availMem = info.availMem / (1024 * 1024);
			long totalMem = info.totalMem / (1024 * 1024);
			ms = new MemoryState(availMem, totalMem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ms;
	}	
	
	/**
	 * Call at game start to record the baseline that later readings are compared with.
	 */
	public static void UpdateMemoryState()
	{
		mGameStartMemoryState = GetMemoryState();
	}
	
	/**
	 * Returns 0 when the baseline shows at least 2048 MB in total or at least 700 MB free,
	 * otherwise 1; with no baseline it returns 1.
	 */
	public static int GetPerformanceLevel()
	{
		int result = 1;
		
		if(mGameStartMemoryState==null) return result;
		
		// For example, 3072 MB total gives 0, while 1536 MB total with 500 MB free gives 1.
		if(mGameStartMemoryState.getTotalMemory()>=2048L||mGameStartMemoryState.getLeftMemory()>=700L){
			result = 0;
		}
		
		return result;
	}
	
	public static void ToastMemoryState() {
		if(mContext==null)
			return;
		
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MemoryState ms = GetMemoryState();
				String msg = "";
				if (ms != null) {
					// Used share of total memory; 4000 MB total with 1000 MB free gives 75.
					int usePer = (int) ((ms.getTotalMemory() - ms.getLeftMemory()) * 100.0 / ms
							.getTotalMemory());
					msg += "totalMem:" + ms.getTotalMemory() + "M";
					msg += "\navailMem:" + ms.getLeftMemory() + "M";
					msg += "\nusePer:" + usePer + "%";
					msg += "\n=========================";
				}
				
				if(mGameStartMemoryState!=null){
					// Memory consumed since the baseline; a baseline of 1200 MB free and 900 MB
					// now gives 300 MB, a costPer of 25.
					long costMem = mGameStartMemoryState.getLeftMemory() - ms.getLeftMemory();
					int costPer = (int) (costMem * 100.0 / mGameStartMemoryState.getLeftMemory());
					msg += "GameStartMem:" + mGameStartMemoryState.getLeftMemory() + "M";
					msg += "\ncostMem:" + costMem + "M";
					msg += "\ncostPer:" + costPer + "%" + "\n";
				}
				
				ToastMessage(msg, true);
				Log.i("MemoryState", msg);
			}
		});
	}

	public static void vibrate(int timeMS)  
	{
	
	}

	public static void cancelVibrate() {

	}

	//提供账户名和密码自主保存
	public static String GetAccountUsername(){
		if(mContext==null)
			return "";
		
		// Reads the saved name from preferences; when m_bCanReadSD is true, a non-empty first line
		// of the private file replaces it.
		String ret="";

		final String key="sgsavedusernamexp";
		
		String name = "AccountUsernameSP";//获得名称
		SharedPreferences sharedPre=mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

		if(sharedPre != null){
			ret = sharedPre.getString(key, "");//读取用戶名
		}
		
		if(!m_bCanReadSD) return ret;
		
		// The file lives in internal app storage; its first line is the username and its second
		// line is the password.
		File file = new File(mContext.getFilesDir(), "/girl_password.txt");//读取文件
		boolean fileExist = file.exists();
		
		if(fileExist){ //如果存在登录密码文件
			try
			{
				//读取文件流
				FileReader fRead = new FileReader(mContext.getFilesDir().getPath()+"/girl_password.txt");
				BufferedReader fi = new BufferedReader(fRead);
				String str=fi.readLine();

				fRead.close();
				
				if(str!=null && str.length()>0){
					ret = str;
					
					Log.i("ZHISHU", "read from file: "+str);
				}
			}catch (IOException e)
			{
				Log.e("ZHISHU", "exception: "+e.getMessage());
				Log.e("ZHISHU", "exception: "+e.toString());
			}
		}
		
		return ret;
	}
	
	public static String GetAccountPassword(){
		if(mContext==null)
			return "";
		
		String ret="";
		
		// Same preferences file as the username, under a separate key.
		final String key="sgsavedpasswordxp";
		
		String name = "AccountUsernameSP";//获得名称
		SharedPreferences sharedPre=mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

		if(sharedPre != null){
			ret = sharedPre.getString(key, "");//读取密码
		}
		
		if(!m_bCanReadSD) return ret;

		File file = new File(mContext.getFilesDir(), "/girl_password.txt");//读取文件
		boolean fileExist = file.exists();
		
		if(fileExist){ //如果存在登录密码文件
			try
			{
				//读取文件流，第二行为密码
				FileReader fRead = new FileReader(mContext.getFilesDir().getPath()+"/girl_password.txt");
				BufferedReader fi = new BufferedReader(fRead);
				fi.readLine();
				String str=fi.readLine();
				fRead.close();
				
				if(str!=null && str.length()>0){
					ret = str;
					
					Log.i("ZHISHU", "read password from file");
				}
			}catch (IOException e)
			{
				Log.e("ZHISHU", "exception: "+e.getMessage());
				Log.e("ZHISHU", "exception: "+e.toString());
			}
		}
		
		return ret;
	
	}
	
	/**
	 * Writes preferences asynchronously with apply, then rewrites the file so it holds only the
	 * username and a newline.
	 */
	public static void SetAccountUsername(String username){
		if(mContext==null)
			return;

		final String key="sgsavedusernamexp";
		
		String name = "AccountUsernameSP";//获得名称
		SharedPreferences sharedPre=mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

		if(sharedPre != null){
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putString(key, username);//设置用戶名
			editor.apply();			
		}
		
		if(!m_bCanReadSD) return;

		try{
			File file = new File(mContext.getFilesDir(), "/girl_password.txt");
			
			boolean fileExist = file.exists(); 
			if (fileExist) {
				file.delete();
				file.createNewFile();
			}
							
			//创建文件写入流
			FileWriter fWriter = new FileWriter(file);
			fWriter.write(username+"\n");//写入用戶名
			fWriter.close();//记得要关掉
		}catch (IOException e)
		{
			Log.e("ZHISHU", "exception: "+e.getMessage());
			Log.e("ZHISHU", "exception: "+e.toString());
		}
		
	}

	public static void SetAccountPassword(String password){
		if(mContext==null)
			return;

		final String key="sgsavedpasswordxp";
		
		String name = "AccountUsernameSP";//获得名称
		SharedPreferences sharedPre=mContext.getSharedPreferences(name, Context.MODE_PRIVATE);

		if(sharedPre != null){
			SharedPreferences.Editor editor = sharedPre.edit();
			editor.putString(key, password);//设置密码
			editor.apply();
		}
		
		if(!m_bCanReadSD) return;
		
		try{
			
			File file = new File(mContext.getFilesDir(), "/girl_password.txt");
			
			//创建文件写入流，追加在用戶名之后
			FileWriter fWriter = new FileWriter(file,true);
			fWriter.write(password);//写入密码
			fWriter.close();//记得要关掉
		}catch (IOException e)
		{
			Log.e("ZHISHU", "exception: "+e.getMessage());
			Log.e("ZHISHU", "exception: "+e.toString());
		}
		
	}
	
	//--------------------------------------for voice

    private static Model speechModel = null;
	private static SpeechService speechService = null;
    /**
     * Request code passed to EasyPermissions to identify the microphone request.
     */
    public static int  RECORD_WORD_PERMISSION_CODE = 20250828;
    private static String mSavedLanguage = "";
    private static RecognitionListener mVoskCallBack = null;
    /**
     * Blocks a second StartRecordWord while set; stop and release clear it, while a finished
     * result alone does not.
     */
    private static AtomicBoolean isRecording = new AtomicBoolean(false);
	
	/**
	 * Builds the listener that every speech service uses; ReleaseRecord nulls it, so this must run
	 * again before the next StartRecordWord.
	 */
	public static void InitRecordWord()
	{
        if(mContext==null)
	    	return;
                
        LibVosk.setLogLevel(LogLevel.WARNINGS);
        
        mVoskCallBack = new RecognitionListener() {

            @Override
            public void onPartialResult(String hypothesis) {

            }

            @Override
            public void onResult(String hypothesis) {

            }

            @Override
            public void onFinalResult(String hypothesis) {
                // Only final results are used; partial and interim hypotheses are ignored.
                if (hypothesis != null && !hypothesis.isEmpty()) {
                    try {
                        // 解析 JSON 字符串
                        JSONObject jsonObject = new JSONObject(hypothesis);
                        String recognizedText = jsonObject.getString("text");
                        // An empty "text" field, meaning nothing was recognised, is dropped
                        // without calling the activity.
                        if(recognizedText==null || recognizedText.isEmpty()) return;

                        // 消除空格
                        String processedText = recognizedText.replaceAll("\\p{Z}+", "");
                        ((CommonInterface)mContext).onGetRecordWords(processedText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.err.println("JSON 解析错误: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                // Errors, including those raised by StartRecordWord, are shown as a long toast.
                CommonFunction.ToastMessage(exception.getMessage(), true);
            }

            @Override
            public void onTimeout() {

            }
        };
        
        // Resets the flag so a new start is allowed after initialisation.
        isRecording.set(false);
        
        Log.i("RecordWord","InitRecordWord");    
	}
	
	/**
	 * The language string is passed to the Vosk Model constructor, which takes a model path.
	 */
	public static void StartRecordWord(String language)
	{
        if(mContext==null || isRecording.get())
        	return;
        
        // Request permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] mPermissionList = new String[]{
                    android.Manifest.permission.RECORD_AUDIO,
                  };
            // On API 23 and above, a missing microphone permission triggers a request on the UI
            // thread and this call returns without recording; the caller must start again after it
            // is granted.
            if (!EasyPermissions.hasPermissions(mContext, mPermissionList)) {
                
                ((Activity) RescueGirl.getContext()).runOnUiThread(new Runnable() {
    
                    @Override
                    public void run() { 
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder((Activity) mContext,
                                    RECORD_WORD_PERMISSION_CODE,
                                    mPermissionList).setNegativeButtonText("0").setPositiveButtonText("好的")
                                    .setRationale("需要录音权限以进行语音识别。")
                                    .setTitle("权限缺失").setPermisionTip(GetPermissionTip(mPermissionList)).build());
                
                    }
                });
            
                return;
            }
        }
        
        try{
            boolean modelCreated = false;
            // Loads a model only when none exists or the language changed, closing the old model
            // first.
            if(speechModel==null || mSavedLanguage==null || !mSavedLanguage.equals(language)){
                //新模型
                if(speechModel!=null){
                    speechModel.close();
                    speechModel = null;
                }
                mSavedLanguage = language;
                speechModel = new Model(mSavedLanguage);
                modelCreated = true;
            }
    
            // A recogniser is bound to one model, so a new model forces a new service; otherwise
            // the existing service is reused.
            if(modelCreated || speechService==null){
                //新语音服务
                if(speechService!=null){
                    speechService.stop();
                    speechService.shutdown();
                    speechService=null;
                }
                // The recogniser and the service both use 16000 Hz so audio matches what the
                // recogniser expects.
                final Recognizer rec = new Recognizer(speechModel, 16000.0f);
                speechService = new SpeechService(rec, 16000.0f);
                // Listening stops after 20000 ms if no final result arrives.
                speechService.startListening(mVoskCallBack,20000);// 以毫秒为单位设置超时值
                isRecording.set(true);
            }
            else{
                //使用旧的语音服务继续工作
                if(speechService!=null){
                    speechService.startListening(mVoskCallBack,20000);// 以毫秒为单位设置超时值
                    isRecording.set(true);
                }
            }
        }
        catch (Exception e){
            // Failures, such as a model that cannot be loaded, go to the listener's onError and
            // appear as a toast.
            if(mVoskCallBack!=null)
                mVoskCallBack.onError(e);
        }
	}
	
	/**
	 * Keeps the service and model for reuse by the next start; only clears the recording flag.
	 */
	public static void StopRecordWord()
	{
        if(speechService!=null){
            speechService.stop();
        }
		isRecording.set(false);
	}
	
	/**
	 * Frees the service, then the model it was built on, and resets the language so the next start
	 * loads a fresh model.
	 */
	public static void ReleaseRecord()
	{
        if(speechService!=null){
            speechService.stop();
            speechService.shutdown();
            speechService=null;
        }        
        if(speechModel!=null){
            speechModel.close();
            speechModel = null;
        }
        mVoskCallBack = null;
        mSavedLanguage = "";
        isRecording.set(false);
        
        Log.i("RecordWord","ReleaseRecord");
	}
	

}
