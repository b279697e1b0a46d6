/*
 * Hosts a Cocos2d-x game and connects its native code to Android services such as privacy consent,
 * storage flags, payment, update checks, toasts and an embedded WebView. The game calls static
 * entry points. Some store their arguments in static fields and post a message number to
 * uiHandler, whose switch in onCreate runs the work on the main thread. Others hop to the UI
 * thread with runOnUiThread and cast getContext() to this class. Results go back to the game
 * through the *GL wrappers, which queue native calls on the GL thread. Startup order: onCreate,
 * optional privacy dialog, onYiSiOK, checkPermissionRequestEachCombined, onPermissionsOver, Init,
 * SDKInitOK.
 */
package org.selsarex.java;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.MyJniExport;
import com.MyUtility;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.mx.nswj.R;
import com.tornetia.res.CommonFunction;
import com.tornetia.res.CommonInterface;
import com.tornetia.res.UrlRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrovel.project.permissiondialog.dialog.PermissionDialog;
import com.obrovel.project.permissiondialog.dialog.YinSiDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.FileUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RescueGirl extends Cocos2dxActivity
		implements CommonInterface, EasyPermissions.PermissionCallbacks,
		EasyPermissions.RationaleCallbacks {
	/**
	 * Created in onCreate with this activity's context and used only by the SC_CheckUpdate_MSG
	 * case, which passes it the address saved by CheckUpdate.
	 */
	private static UpdateManager mUpdateManager;//下载升级

	/**
	 * Bound to the main looper when the activity is constructed; used only in onDestroy to post
	 * the process kill after teardown.
	 */
	Handler mHandler = new Handler();
	/**
	 * Static so that the static entry points can reach it. It is assigned only in onCreate, so any
	 * entry point that posts to it without a getContext() check must not run before onCreate.
	 */
	private static Handler uiHandler;
	/**
	 * These message numbers are matched by the switch in uiHandler.handleMessage; a number without
	 * a case falls through to default and does nothing.
	 */
	static final int SC_LOGIN_MSG = 1001;//登录消息号：得到的再设置给游戏用于登录
	static final int SC_Pay_MSG = 1002;//支付消息号：在这儿再调用游戏的支付回调
	static final int SC_CheckUpdate_MSG = 1003;//检测升级消息号：与服务器通讯后下载升级包进行升级。
	static final int SC_SubData_MSG = 1004;//收集数据消息号
	static final int SC_ShowToast_MSG = 1005;//土司消息号：弹出一个小黑屏提示，出完后会自动消失
	static final int SC_NewPicCut_MSG = 1006;//拍照裁剪消息号
	static final int SC_CheckNet_MSG = 1007;//检测网络状态
	/**
	 * The update case skips any address of length 0 or 1, so this empty default never triggers a
	 * download check.
	 */
	private static String mStrAddress = "";//下载升级时的更新包地址

	private static long mLeftMemory = 0; //剩余内存

	CommonFunction mCommFunc = null;
	private boolean m_isJuLiang = false;

	/**
	 * 拍照裁剪CG
	 *
	 * @param fstrCacheName 裁剪图片的缓存目录
	 */
	public static void PicCut(String fstrCacheName) {
		// getContext() is the static Cocos2d-x context; returning early here keeps the call from
		// reaching a uiHandler that may not exist yet.
		if (getContext() == null) {
			return;
		}

		PicCutTempPath = fstrCacheName;//缓存目录设置

		Message msg = new Message();//取拍照信息
		msg.what = SC_NewPicCut_MSG;
		uiHandler.sendMessage(msg);
	}

	// / ===== 以下为状态栏隐藏显示

	protected void setStatusBarTranslation() {
		// Lets the window draw behind the system bars and keeps the navigation bar translucent
		// when it is shown briefly.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

	}

	protected void hideSystemUI() {
		// Immersive sticky mode hides both bars and re-hides them after a swipe reveals them. The
		// LAYOUT_* flags keep the content laid out full screen, so the GL surface is not resized
		// each time the bars appear.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		setStatusBarTranslation();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {

		Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();

		// Applied once the GL view exists, so the first frame is already full screen.
		hideSystemUI();
		return glSurfaceView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Other windows such as dialogs, the keyboard or another app can bring the bars back, so
		// immersive mode is applied again each time focus returns.
		if (hasFocus) {
			hideSystemUI();
		}
	}

	// / ===== 以上为状态栏隐藏显示

	// 保持屏幕常亮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keep-screen-on flag is on the window before the GL view
		// is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);

		// Published after super.onCreate so other code reaching MyJniExport sees this activity and
		// its context.
		MyJniExport.s_context = this.getContext();
		MyJniExport.s_currentActivity = this;

		mUpdateManager = new UpdateManager(this.getContext());


		// Created on the main thread, so each case below runs on the UI thread whatever thread the
		// game posted from. It is an anonymous inner class, so it keeps a reference to this
		// activity instance.
		uiHandler = new Handler() { // 消息接收
			@Override
			public void handleMessage(Message msg) {
				int iConnectedType = 0;
				switch (msg.what) {
					case SC_LOGIN_MSG:
						doLogin();
						break;
					case SC_Pay_MSG:
						doPay();
						break;
					case SC_CheckUpdate_MSG:
						// An empty or one-character address is ignored. return and break have the
						// same effect here.
						if (mStrAddress.length() <= 1) {
							return;
						}
						mUpdateManager.checkUpdateInfo(mStrAddress);
						break;
					case SC_SubData_MSG:
						SubmitExtendData();
						break;
					case SC_ShowToast_MSG:
						// Reuses the existing toast so that quick repeated messages replace one
						// another instead of queuing. A fresh toast is made on first use or while
						// finishing. The text comes from the static mToastText, which showToast
						// sets before posting.
						if (mToast != null && !RescueGirl.super.isFinishing()) {
							mToast.setText(mToastText);
							mToast.show();
						} else {
							mToast = Toast.makeText(RescueGirl.this, mToastText, Toast.LENGTH_SHORT);
							mToast.show();
						}
						break;
					case SC_CheckNet_MSG:
						// Unlike the *GL wrappers, this native call is made straight from the main
						// thread.
						iConnectedType = CommonFunction.CheckNetWorkConnected(RescueGirl.getContext());
						SetNetType(iConnectedType);
						Log.i("cocos2d-x", "iConnectedType = " + iConnectedType);
						break;
					default:
						break;
				}
			}
		};

		// Sent before the privacy check, so the game gets a uuid value even if the user declines.
		SetValueByNameGL("uuid", "NULL");
		Cocos2dxEditBoxDialog.setButtonOKText("确定");

		// The privacy dialog appears only when the "isdouyin" meta-data reads "1" and rgisfirstrun
		// is still true, which it is by default when absent. For example, meta-data 0 gives "0",
		// the condition is true, and initialisation goes straight to onYiSiOK.
		SharedPreferences mPreferences = getSharedPreferences("RGIsFirstRunPK", MODE_PRIVATE);

		String douyinVer = getAppMetaIntData(this, "isdouyin");
		if (mPreferences == null || !mPreferences.getBoolean("rgisfirstrun", true) || douyinVer == null || !douyinVer.equals("1")) {
			onYiSiOK();
		} else {
			YinSiDialog yinSiDialog = YinSiDialog.CreateDialog(this).setCallbackListener(new YinSiDialog.OnCallbackListener() {
				@Override
				public void onCertainButtonClick() {
					// Saves consent so later launches skip the dialog. apply writes in the
					// background, so onYiSiOK does not wait on disk.
					SharedPreferences.Editor editor = getSharedPreferences("RGIsFirstRunPK", MODE_PRIVATE).edit();
					editor.putBoolean("rgisfirstrun", false);
					editor.apply();
					onYiSiOK();
				}

				@Override
				public void onCancelButtonClick() {
					// Declining finishes the activity, and the flag makes onDestroy kill the
					// process afterwards.
					mShouldGameKillProcessExit = true;
					finish();
				}
			});
			yinSiDialog.SetWebText(false);
			yinSiDialog.show();
		}

	}

	/**
	 * 获取Meta信息
	 *
	 * @param context 上下文信息
	 * @param key 键值
	 * @return int类型Meta信息
	 */
	public static String getAppMetaIntData(Activity context, String key) {
		// Returns null only when the context is null, the key is empty, the package has no
		// meta-data bundle, or the lookup fails. Otherwise Bundle.getInt gives 0 for a missing or
		// non-integer key, so the result is "0". For example, a meta-data value of 1 yields "1".
		String resultData = null;
		if (context != null) {
			if (!TextUtils.isEmpty(key)) {
				try {
					PackageManager packageManager = context.getPackageManager();
					if (packageManager != null) {
						ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						if (applicationInfo != null) {
							if (applicationInfo.metaData != null) {
								resultData = applicationInfo.metaData.getInt(key) + "";
							}
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		return resultData;
	}

	//  同意隐私协议后的初始化
	private void onYiSiOK() {
		// CommonFunction exists only from this point on, which is why every lifecycle forwarder
		// checks mCommFunc for null before consent.
		mCommFunc = new CommonFunction(this);

		SetValueByNameGL("version", CommonFunction.getAppVersionName());

		String platformID = getAppMetaIntData(this, "platform_id");
		// Both a null lookup and a missing key reach the game as "0".
		SetValueByNameGL("platformID", platformID == null ? "0" : platformID);
		String subChannelID = getAppMetaIntData(this, "sub_channel_id");
		SetValueByNameGL("subChannelID", subChannelID == null ? "0" : subChannelID);

		CommonFunction.UpdateMemoryState();
		// The level is read after UpdateMemoryState and handed to native code on the GL thread.
		SetPerformanceLevelGL(CommonFunction.GetPerformanceLevel());
		//set perf result

		s_mPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// Clearing the game event makes onPermissionsOver take the startup path into Init instead
		// of reporting back to the game.
		mGameEvent = "";
		mPermissionSettingDesc = "游戏缺失必要权限：\n[存储权限]用于存储游戏数据。\n请到权限管理中手动开启！";
		checkPermissionRequestEachCombined(false);
	}

	// / 权限之后的事件
	private void onPermissionsOver() {
		// A game event longer than two characters means CheckPermission started this request, so
		// the game is told through the "onPermissionsOver" value. Otherwise startup continues with
		// Init; for example, "" or "ab" both lead to Init.
		if (mGameEvent.length() > 2) {
			SetValueByNameGL("onPermissionsOver", mGameEvent);
		} else {
			Init();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// / ====== 直接检查必要权限
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions sorts the results and calls back onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {//有了权限后，继续更新包或其他

		// The record-audio request code is handled apart from storage: a grant here leaves the
		// storage flags and the startup flow untouched.
		if (requestCode == CommonFunction.RECORD_WORD_PERMISSION_CODE) {
			return;
		}

		// The granted callback can cover only part of the request, so the storage flags are turned
		// on and the flow continues only once every entry in s_mPermissions is held.
		if (EasyPermissions.hasPermissions(this, GetPermissions(true))) {
			UpdateManager.m_bCanReadSD = true;
			APKExpansionSupport.m_bCanReadSD = true;
			FileUtils.m_bCanReadSD = true;
			CommonFunction.m_bCanReadSD = true;
			onPermissionsOver();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		if (requestCode == CommonFunction.RECORD_WORD_PERMISSION_CODE) {
			// Denying the microphone only shows a settings prompt; storage state and startup are
			// left as they are.
			new AppSettingsDialog.Builder(this).setRationale("你拒绝了录音请求，语音识别功能将无法正常工作。\n如需要,请前往设置中开启录音权限。").setTitle("缺失运行权限").setPositiveButton("设置").setNegativeButton("取消").build().show();
			return;
		}

		// Records the refusal in rgpermissionrefused, but only for builds whose "isdouyin"
		// meta-data is "1".
		SharedPreferences spRJ = getSharedPreferences("RGIsFirstRunPK", MODE_PRIVATE);
		String douyin = getAppMetaIntData(this, "isdouyin");
		if (spRJ != null && douyin != null && douyin.equals("1")) {
			SharedPreferences.Editor edit = spRJ.edit();
			edit.putBoolean("rgpermissionrefused", true);
			edit.apply();
		}

		// After a denial the game still continues, but every storage-read flag is false.
		UpdateManager.m_bCanReadSD = false;
		APKExpansionSupport.m_bCanReadSD = false;
		FileUtils.m_bCanReadSD = false;
		CommonFunction.m_bCanReadSD = false;
		onPermissionsOver();
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
	}

	@Override
	public void onRationaleDenied(int requestCode) {

	}

	public String[] GetPermissions(boolean fbShow) { //fbShow没用
		return s_mPermissions;
	}

	public int[] GetPermissionTips(boolean fbShow) {
		// Maps whatever list s_mPermissions currently holds, so the tips follow the most recent
		// CheckPermission call.
		return CommonFunction.GetPermissionTip(GetPermissions(fbShow));
	}

	/**
	 * Does not prompt the user. Whatever fbShow is, it clears all four storage-read flags and
	 * moves on through onPermissionsOver, so the startup path and a game-driven CheckPermission
	 * both end there.
	 */
	public void checkPermissionRequestEachCombined(boolean fbShow) {

		UpdateManager.m_bCanReadSD = false;
		APKExpansionSupport.m_bCanReadSD = false;
		FileUtils.m_bCanReadSD = false;
		CommonFunction.m_bCanReadSD = false;
		onPermissionsOver();

	}

	/**
	 * Shared static list, replaced by onYiSiOK and by CheckPermission; GetPermissions returns it
	 * as is.
	 */
	static private String s_mPermissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Read by onPermissionsOver and delivered to the game only when longer than two characters.
	 */
	static private String mGameEvent = ""; //要回调游戏的事件
	static private String mPermissionDesc = "游戏缺失必要权限，请务必同意权限请求！";
	static private String mPermissionSettingDesc = "游戏缺失必要权限：\n[读写手机存储]用于存储游戏数据。\n请到权限管理中手动开启！";

	/**
	 * Any permission argument of two characters or fewer counts as absent, so the game passes ""
	 * for unused slots, while null would throw. For example, ("evt", desc, CAMERA, "", "") asks
	 * for one permission. With none left, nothing is called back. The actual check runs on the UI
	 * thread.
	 */
	public static void CheckPermission(String fstrGameEvent, String fstrPermissionDesc, String fstrPermission1, String fstrPermission2, String fstrPermission3) {
		if (getContext() == null) {
			return;
		}
		List<String> pers = new ArrayList<String>();
		if (fstrPermission1.length() > 2) {
			pers.add(fstrPermission1);
		}
		if (fstrPermission2.length() > 2) {
			pers.add(fstrPermission2);
		}
		if (fstrPermission3.length() > 2) {
			pers.add(fstrPermission3);
		}

		if (pers.size() == 0) { //如果没要求权限，也直接返回
			return;
		}

		s_mPermissions = pers.toArray(new String[pers.size()]);
		mGameEvent = fstrGameEvent;
		mPermissionSettingDesc = fstrPermissionDesc;

		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((RescueGirl) RescueGirl.getContext()).checkPermissionRequestEachCombined(true);
			}
		});

	}

	public void Init() {
		// Registers the WeChat API here so that doWXPay, which needs iwxapi, can only work after
		// the permission step has finished.
		iwxapi = WXAPIFactory.createWXAPI(this, null);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID"); // 将该app注册到微信

		Log.i("AliPay", "doAliPay << Env: " + EnvUtils.geEnv());

		initDouYinFenBao();
		initDouYinGuangGao();

		// Signals the game last, after the SDK objects exist, on the GL thread.
		SDKInitOKGL();
	}

	private void initDouYinFenBao() {
	}

	private void initDouYinGuangGao() {
	}

	public void doShowGameBBS(boolean fbShow) {

	}

	public void doLogin() {//点登录向服务器请求完登录后的逻辑
	}

	// 根据支付方式发起支付：1 微信，2 支付宝
	public void doPay() {
		// Reads sg_iPayType when the message is handled. The default 0 and any other value start
		// no payment.
		if (sg_iPayType != 1) {
			if (sg_iPayType == 2) {
				doAliPay();
			}
		} else {
			doWXPay();
		}
	}

	public void doAliPay() {
		packageName = getResources().getString(R.string.app_name);
		Log.i("AliPay", "doAliPay << packageName: " + packageName);
		// The game's price is multiplied by 0.01 before it goes into the order URL; for example,
		// 600 becomes 6.0.
		double fPrice = sg_iPrice * 0.01;
		url = sc_callBackUrl + "exchange/alipay2/alipayapi.php?body=" + sc_goodsName + "&subject=" + packageName
				+ "&out_trade_no=" + sc_cpOrderID + "&total_amount=" + fPrice + "&passback_params=" + sc_extrasParams;
		Log.i("AliPay", "doAliPay << url: " + url);

		// Runs on a worker thread because doPay is reached on the main thread through uiHandler,
		// where network calls are not allowed. url and orderInfo are static fields read by this
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					orderInfo = UrlRequest.request(url);
					Log.i("AliPay", "doAliPay << orderInfo : " + orderInfo);
					if (!"".equals(orderInfo)) {
						// PayTask.payV2 blocks until the Alipay flow returns, another reason it
						// stays off the UI thread. Its result is only logged.
						Log.i("AliPay", "doAliPay << result: "
								+ new PayTask(RescueGirl.this).payV2(orderInfo, true).toString());
					}
				} catch (Exception e) {
					Log.e("AliPay Exception", "doAliPay << e:" + e.getMessage());
				}
			}
		}.start();
	}

	public void doWXPay() {
		packageName = getResources().getString(R.string.app_name);
		double fPrice = sg_iPrice * 0.01;
		url = sc_callBackUrl + "exchange/wxpay/unifiedorder.php?body=" + sc_goodsName + "&subject=" + packageName
				+ "&out_trade_no=" + sc_cpOrderID + "&total_fee=" + fPrice + "&attach=" + sc_extrasParams;
		Log.i("WXPay", "doWXPay << url : " + url);

		// Checked before any network request, so no order is made when the app is missing.
		if (!iwxapi.isWXAppInstalled()) {
			PermissionDialog.CreateAlert(this, "", "您还未安装微信App，请选择其它支付方式或安装微信。", false).setCallbackListener(new PermissionDialog.OnCallbackListener() {
				@Override
				public void onCancelButtonClick() {
				}

				@Override
				public void onCertainButtonClick() {
				}
			}).SetOkText("确定").show();
			return;
		}

		new Thread() {
			@Override
			public void run() {
				try {
					orderInfo = UrlRequest.request(url);
					Log.i("WXPay", "doWXPay << orderInfo : " + orderInfo);
					String[] keys = {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"};
					Map<String, String> params = new HashMap<>();
					// The reply is nested JSON: responseData holds a string with app_response,
					// which holds the seven signing fields. Any missing layer or key makes
					// getString throw, the catch below logs it, and no request is sent.
					String responseData = new JSONObject(orderInfo).getString("responseData");
					String appResponse = new JSONObject(responseData).getString("app_response");
					JSONObject json = new JSONObject(appResponse);
					for (String key : keys) {
						params.put(key, json.getString(key));
					}

					for (String key : params.keySet()) {
						Log.i("WXPay", "doWXPay << Map key: " + key + "   doWXPay << Map value: " + params.get(key));
					}

					if (params.containsKey("appid") && params.containsKey("partnerid") && params.containsKey("prepayid")
							&& params.containsKey("package") && params.containsKey("noncestr") && params.containsKey("timestamp")
							&& params.containsKey("sign")) {
						PayReq req = new PayReq();
						req.appId = params.get("appid");
						req.partnerId = params.get("partnerid");
						req.prepayId = params.get("prepayid");
						req.packageValue = params.get("package");
						req.nonceStr = params.get("noncestr");
						req.timeStamp = params.get("timestamp");
						req.sign = params.get("sign");
						// Hands the signed request to the iwxapi instance registered in Init.
						iwxapi.sendReq(req);
					}
				} catch (Exception e) {
					Log.e("WXPay Exception", "doWXPay << e: " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Same pattern as ShowFloatButton, ShowGameBBS and CallLogout: a static call from the game
	 * hops to the UI thread and casts the Cocos2d-x context to this activity.
	 */
	public static void UserCenter() {
		if (getContext() == null) {
			return;
		}
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((RescueGirl) RescueGirl.getContext()).doUserCenter();
			}
		});
	}

	public void doUserCenter() {

	}

	public static void ShowFloatButton(boolean bShowf) {
		if (getContext() == null) {
			return;
		}
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((RescueGirl) RescueGirl.getContext()).doShowFloatButton(bShowf);
			}
		});
	}

	public static void ShowGameBBS(boolean bShowf) {
		if (getContext() == null) {
			return;
		}
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((RescueGirl) RescueGirl.getContext()).doShowGameBBS(bShowf);
			}
		});
	}


	private static boolean mShowingFloatButton = false;

	/**
	 * Only true changes state; a false argument leaves mShowingFloatButton as it was.
	 */
	public void doShowFloatButton(boolean fbShow) {
		if (fbShow) {
			mShowingFloatButton = true;
		}
	}

	private static boolean mForceLogin = false;

	/**
	 * Has no getContext() guard, so it relies on onCreate having set uiHandler.
	 */
	public static void CallLogin(boolean fbForce) {//游戏中调用的登录接口
		mForceLogin = fbForce;

		Message msg = new Message();
		msg.what = SC_LOGIN_MSG;//取该消息号
		uiHandler.sendMessage(msg);//发消息

	}

	public static void CallLogout(boolean fbForce) {
		if (getContext() == null) {
			return;
		}
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((RescueGirl) RescueGirl.getContext()).doLogout();
			}
		});
	}

	public void SubmitExtendData() {
	}

	public void doLogout() {

	}

	static int sg_iPayType = 0;

	/**
	 * Must be called before the SC_Pay_MSG message is handled, since doPay reads this value only
	 * when it runs.
	 */
	public static void PayType(int fiPayType) {
		sg_iPayType = fiPayType;
	}

	/**
	 * Set by CallPay and read later by doAliPay or doWXPay on the main thread and their worker
	 * threads.
	 */
	static int sg_iPrice = 1;                        //金额
	static String sc_cpOrderID = "";                 //订单号
	static String sc_extrasParams = "";              //特殊参数
	static String sc_goodsID = "";                    //商品id
	static String sc_goodsName = "";                //商品名字
	static String sc_callBackUrl = "";             //游戏服的的回调地址


	/**
	 * Each call overwrites the shared order fields. If two calls are made before the first message
	 * is handled, both payments use the second call's values.
	 */
	public static void CallPay(int fiPrice, String fcpOrderID, String fextrasParams, String fgoodsID, String fgoodsName, String fcallBackUrl) {

		sg_iPrice = fiPrice;
		sc_cpOrderID = fcpOrderID;
		sc_extrasParams = fextrasParams;
		sc_goodsID = fgoodsID;
		sc_goodsName = fgoodsName;
		sc_callBackUrl = fcallBackUrl;

		Message msg = new Message();
		msg.what = SC_Pay_MSG;//取支付消息号，如果游戏需要再加状态回调就在前面这取出来

		uiHandler.sendMessage(msg);
	}


	/**
	 * Also lacks a getContext() guard. The address must be longer than one character for the
	 * handler to act.
	 */
	public static void CheckUpdate(String fstrAddress) {

		mStrAddress = fstrAddress; // 游戏中调用升级的入口：包含更新地址

		Message msg = new Message();
		msg.what = SC_CheckUpdate_MSG;//取升级消息号
		uiHandler.sendMessage(msg);
	}


	static int sc_iUpdateType = 1;
	static String sc_strRoleBalance = "";
	static String sc_strRoleID = "";
	static String sc_strRoleLevel = "";
	static String sc_strRoleName = "";
	static String sc_strVipLevel = "";
	static String sc_roleCreateTime = "";
	static String sc_gameRolePower = "1";
	static String sc_strServerID = "";
	static String sc_strSeverName = "";
	static String sc_partyId = "0";
	static String sc_strPartyName = "无";
	static String sc_strOthers = ""; // 扩大接口

	public static void UploadInfo2(int iType, String strInfo) {
	}

	/**
	 * Stores the role snapshot in static fields, then posts SC_SubData_MSG so that
	 * SubmitExtendData runs on the main thread.
	 */
	public static void UploadInfo(int fiUpdateType, String fstrRoleBalance,
								  String fstrRoleID, String fstrRoleLevel, String fstrRoleName,
								  String fstrVipLevel, String fstrRoleCreateTime,
								  String fstrRolePower, String fstrServerID, String fstrSeverName,
								  String fstrPartyID, String fstrPartyName, String fstrOthers) {
		sc_iUpdateType = fiUpdateType;
		sc_strRoleBalance = fstrRoleBalance;
		sc_strRoleID = fstrRoleID;
		sc_strRoleLevel = fstrRoleLevel;
		sc_strRoleName = fstrRoleName;
		sc_strVipLevel = fstrVipLevel;
		sc_roleCreateTime = fstrRoleCreateTime;
		sc_gameRolePower = fstrRolePower;
		sc_strServerID = fstrServerID;
		sc_strSeverName = fstrSeverName;
		sc_partyId = fstrPartyID;
		sc_strPartyName = fstrPartyName;
		sc_strOthers = fstrOthers;
		Message msg = new Message();
		msg.what = SC_SubData_MSG;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Stays null until Init runs, so doWXPay depends on startup having got past the permission
	 * step.
	 */
	static IWXAPI iwxapi = null;

	static String packageName = "";    //应用名
	static String orderInfo = "";                        //订单信息,后台返回
	static String url = "";                                //下单请求地址
	private static boolean isHandlingPayment = false; // 标记支付状态

	static String mToastText = "";
	Toast mToast = null;


	/**
	 * Can be called from any thread, because the toast itself is shown by uiHandler on the main
	 * thread.
	 */
	private void showToast(String strToast) {

		mToastText = strToast;

		Message msg = new Message();
		msg.what = SC_ShowToast_MSG;
		uiHandler.sendMessage(msg);
	}

	// 是否在游戏退出的时候强制杀死进程
	private boolean mShouldGameKillProcessExit = false;

	static public void CheckNetwork() {
		if (getContext() == null) {
			return;
		}
		Message msg = new Message();
		msg.what = SC_CheckNet_MSG;
		uiHandler.sendMessage(msg);
	}

	private static String mUrlAddress = "";
	/**
	 * Static single instance: at most one WebView is open at a time, and OpenWebView does nothing
	 * while one exists.
	 */
	private static WebView mWebView = null;
	private static LinearLayout mWebViewLayout = null;

	/**
	 * Hides the close bar but keeps it for reuse, removes and destroys the WebView, and resets the
	 * payment flag. Every caller is a click, key, WebViewClient or lifecycle callback, so this
	 * runs on the UI thread.
	 */
	private static void CloseWebView() {
		if (mWebViewLayout != null) {
			mWebViewLayout.setVisibility(View.GONE);
		}

		if (mWebView != null) {
			((RescueGirl) RescueGirl.getContext()).GetFrame().removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}

		isHandlingPayment = false; // 微信支付结束
	}

	private FrameLayout GetFrame() {
		return mFrameLayout;
	}

	private int convertDipsToPixels(float dips) {
		// Scales by screen density and rounds; for example, 40 dp at density 2.75 gives 110 px,
		// and 10 dp gives 28 px.
		return Math.round(dips * getContext().getResources().getDisplayMetrics().density);
	}

	private static void AddWebViewCloseButton() {
		RescueGirl vTemp = (RescueGirl) RescueGirl.getContext();
		// When the bar already exists it is shown again and brought to the front, so it sits above
		// the WebView that was just added.
		if (mWebViewLayout != null) {
			mWebViewLayout.setVisibility(View.VISIBLE);
			mWebViewLayout.bringToFront();
			return;
		}

		mWebViewLayout = new LinearLayout(RescueGirl.getContext());
		mWebViewLayout.setOrientation(LinearLayout.HORIZONTAL);
		mWebViewLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View empty = new View(RescueGirl.getContext());
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, 0);
		// The zero-size view with weight 1 takes all spare width and pushes the button to the
		// right edge.
		param1.weight = 1f;
		empty.setLayoutParams(param1);


		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		param.width = vTemp.convertDipsToPixels(40);
		param.height = vTemp.convertDipsToPixels(40);
		param.topMargin = vTemp.convertDipsToPixels(10);
		param.rightMargin = vTemp.convertDipsToPixels(10);
		Button btn = new Button(RescueGirl.getContext());
		btn.setText("X");
		btn.setOnClickListener(view -> {
			CloseWebView();
		});

		btn.setLayoutParams(param);

		mWebViewLayout.addView(empty);
		mWebViewLayout.addView(btn);

		// Added to the frame after the WebView, so it draws on top of it.
		vTemp.GetFrame().addView(mWebViewLayout);
	}

	/**
	 * Loads strURL only when no WebView is open. URLs containing "exchange/wxpay" get no close
	 * button, so that page closes through the back key, a success or failure redirect, or the
	 * WeChat flow.
	 */
	public static void OpenWebView(String strURL) {
		RescueGirl vTemp = (RescueGirl) RescueGirl.getContext();
		if (getContext() != null && vTemp.GetFrame() != null) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mWebView == null) {
						mWebView = new WebView(RescueGirl.getContext());
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						mWebView.setLayoutParams(params);
						webViewSetting();
						vTemp.GetFrame().addView(mWebView);
						// 微信支付页不显示关闭按钮
						if (!strURL.contains("exchange/wxpay")) {
							AddWebViewCloseButton();
						}
						mWebView.loadUrl(strURL);
					}
				}
			});
		}
	}

	/**
	 * Expects mWebView to have just been created; it turns on JavaScript and DOM storage and turns
	 * off caching before the first load.
	 */
	private static void webViewSetting() {
		WebSettings set = mWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("UTF-8");
		set.setAllowContentAccess(true);
		set.setAppCacheEnabled(false);
		set.setBuiltInZoomControls(false); // 关闭缩放控件
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存为不缓存
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setLoadsImagesAutomatically(true); // 自动加载图片资源
		set.setAllowFileAccess(true);
		set.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("wxpay", "shouldOverrideUrlLoading URL: " + url);
				if (url.contains("wx.tenpay")) { // 微信H5跳转
					// A second gateway redirect during an active payment is swallowed, so the page
					// is not reloaded.
					if (isHandlingPayment) { // 如果正在处理支付，拦截重复的跳转尝试
						return true;
					}

					Map<String, String> headers = new HashMap<>();
					headers.put("Referer", "http://h5pay.gamepay.example/");
					view.loadUrl(url, headers);
					return true; // 处理链接跳转
				}

				if (url.startsWith("weixin://wap/pay?")) {
					if (isHandlingPayment) { // 如果正在处理支付，拦截重复的跳转尝试
						return true;
					}

					isHandlingPayment = true; // 禁用当前支付方式
					handleWeChatPay(url); // 处理微信支付
					return true; // 处理链接跳转
				}

				// Must come before the generic http branch; otherwise these result pages would
				// load in place instead of closing the WebView.
				if (url.startsWith("http://h5pay.gamepay.example/payment/success")
					|| url.startsWith("http://h5pay.gamepay.example/payment/failure"))
				{
					CloseWebView();
					return true;
				}

				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						alipayIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						getContext().startActivity(alipayIntent);
					} catch (Exception e) {
						// startActivity throws when no app handles the alipay scheme, and the
						// dialog then offers the download page instead.
						new AlertDialog.Builder(getContext()).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								getContext().startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					}
					return true;
				}
				else if (url.startsWith("http") || url.startsWith("https")) {
					view.loadUrl(url);
					return true; // 处理链接跳转
				}

				if (handleOther(url)) {
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url); // 交给默认处理
			}

		});

	}

	/**
	 * Asks PackageManager for a handler first, then launches. If there is no handler or the launch
	 * fails, a dialog offers to install. Both buttons close the WebView, which also clears
	 * isHandlingPayment. After a successful launch the flag stays set until onResume closes the
	 * page.
	 */
	private static void handleWeChatPay(String url) {
		final PackageManager packageManager = getContext().getApplicationContext().getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (!list.isEmpty()) {
			try {
				getContext().startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				// 打开失败时提示安装微信
			}
		}

		new AlertDialog.Builder(getContext()).setMessage("未检测到微信客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Uri weixinUrl = Uri.parse("https://weixin.qq.com/");
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
					CloseWebView();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CloseWebView();
				}
			}).show();

	}

	/**
	 * Returns true only when an external activity was started for the URL; false leaves the URL to
	 * the WebView's default handling.
	 */
	private static boolean handleOther(String url) {
		final PackageManager packageManager = getContext().getApplicationContext().getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (list.isEmpty()) {
			return false;
		} else {
			try {
				getContext().startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}

	private void SdkExit() {
		// IsSDKHaveExit returns false, so the back key leads to the confirmation dialog.
		if (IsSDKHaveExit()) {
			CommonFunction.ClearLocalNotification();
			CommonFunction.ShowLocalNotification();
			mShouldGameKillProcessExit = true;
			ExitGame();
		} else {
			PermissionDialog.CreateAlert(this, "", "真的要离开了吗? \n 记得常回来看看哦。\n女神们会想你的!", true).setCallbackListener(new PermissionDialog.OnCallbackListener() {
				@Override
				public void onCertainButtonClick() {
					// Clears pending local notifications and schedules them again before
					// finishing, then flags the process for a kill in onDestroy.
					CommonFunction.ClearLocalNotification();
					CommonFunction.ShowLocalNotification();
					mShouldGameKillProcessExit = true;
					finish();
				}

				@Override
				public void onCancelButtonClick() {
				}
			}).SetOkText("退出游戏").SetCancelText("再玩一会").show();
		}
	}

	@Override
	public void ForceClose(String fstrMessage) {
		// Has no working cancel path. Confirming finishes the activity, sets the kill flag,
		// relaunches the app through its launch intent with CLEAR_TOP and a "REBOOT" extra, and
		// then ends the current process at once.
		PermissionDialog.CreateAlert(this, "", fstrMessage, false).setCallbackListener(new PermissionDialog.OnCallbackListener() {
			@Override
			public void onCertainButtonClick() {
				CommonFunction.ClearLocalNotification();
				CommonFunction.ShowLocalNotification();
				finish();
				mShouldGameKillProcessExit = true;
				if (RescueGirl.getContext() == null) {
					Log.i("ForceClose", "RescueGirl.getContext(): " + RescueGirl.getContext());
					return;
				}

				// 重新启动应用后结束当前进程
				Intent intent = RescueGirl.getContext().getPackageManager()
						.getLaunchIntentForPackage(RescueGirl.getContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("REBOOT", "reboot");
				RescueGirl.getContext().startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

			@Override
			public void onCancelButtonClick() {
			}
		}).SetOkText("确定").show();
	}

	@Override
	public void onGetRecordWords(String fstrWords) {
		// Null or empty results are dropped, so the game only hears about recognised text.
		if (fstrWords != null && fstrWords.length() > 0) {
			SetValueByNameGL("onGetRecordWords", fstrWords);
		}
	}

	private static void OnLoginEndGL(String fStrName, String fstrToken,
									String fstrMemberID, boolean fbAuto) {
		// Native methods must run on the GL thread. Each *GL wrapper queues its call there, so
		// Java code on any thread can report to the game.
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				RescueGirl.OnLoginEnd(fStrName, fstrToken, fstrMemberID, fbAuto);
			}
		});
	}

	private static void SDKInitOKGL() {
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				SDKInitOK();
			}
		});
	}

	private static void SetGameReLoginGL() {
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				SetGameReLogin();
			}
		});
	}

	private static void SetPauseGL(boolean fbPuase) {
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				SetPause(fbPuase);
			}
		});
	}

	private static void SetPerformanceLevelGL(int fiLevel) {
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				SetPerformanceLevel(fiLevel);
			}
		});
	}

	private static void SetValueByNameGL(String fstrName, String fstrValue) {
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				SetValueByName(fstrName, fstrValue);
			}
		});
	}

	static private boolean s_gameLogin = false;

	private static native boolean IsGameLoginOK();

	@Override
	public void onStart() {
		super.onStart();
		// Each lifecycle forwarder checks for null because mCommFunc does not exist until the user
		// has accepted privacy and onYiSiOK has run.
		if (mCommFunc != null) {
			mCommFunc.onStart();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mCommFunc != null) {
			mCommFunc.onRestart();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCommFunc != null) {
			mCommFunc.onResume();
		}

		// Coming back from WeChat with a payment in progress closes the payment WebView and resets
		// the flag.
		if (isHandlingPayment)
		{
			CloseWebView();
		}
	}

	@Override
	protected void onPause() {
		// Forwards happen before super in pause, stop and destroy, and after super in start,
		// restart and resume, so CommonFunction sees the activity in an active state both times.
		if (mCommFunc != null) {
			mCommFunc.onPause();
		}

		super.onPause();
	}

	@Override
	public void onStop() {

		if (mCommFunc != null) {
			mCommFunc.onStop();
		}

		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mCommFunc != null) {
			mCommFunc.onDestroy();
		}

		super.onDestroy();

		if (mShouldGameKillProcessExit) {
			// Posting the kill lets super.onDestroy and the rest of the current main-thread
			// message finish before the process dies.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes first through WebView history, then closes the WebView, and only then shows
		// the exit dialog. Back and Menu are both consumed; other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					CloseWebView();
				}
			} else {
				Log.i("cocos2d-x", "onback");
				SdkExit();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.i("cocos2d-x", "onmenu");
			return true;
		}
		return false;
	}

	private void ExitGame() {
	}

	@Override
	public void onLowMemory() {//低存时回调
		super.onLowMemory();
		Log.i("cocos2d-x", "onLowMemory");
		if (getContext() == null) {
			return;
		}

		// The native cache purge must run on the GL thread that owns the engine's resources.
		MyUtility.RunOnGLThread(new Runnable() {
			@Override
			public void run() {
				purgeCachedData();
			}
		});
	}


	private static native void purgeCachedData();

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		Log.i("cocos2d-x", "onTrimMemory" + level);
	}

	private static String PicCutTempPath = "";

	/**
	 * Native entry points into the game; Java code reaches most of them through the *GL wrappers
	 * so that they run on the GL thread.
	 */
	private static native void SDKInitOK();

	private static native void SetPause(boolean fbPause);

	private static native void SetPerformanceLevel(int fiLevel);

	private static native void SetValueByName(String fstrName, String fstrValue);

	private static native void OnLoginEnd(String fStrName, String fStrToken, String fstrMemberID, boolean fbAuto);

	private static native void SetGameReLogin();

	private static native void SetNetType(int fiType);

	private static native int GetActivityOpenTime(int fiActivtyID);

	private static String s_strClipString = "";

	/**
	 * Returns false, so SdkExit takes the dialog branch.
	 */
	private boolean IsSDKHaveExit() {
		return false;
	}

}
