/*
 * Robolectric tests of the jobs RescueGirl and CommonFunction carry out for the game: network type
 * reports, permission checks, the in-game web view and its payment routing, the back-key exit,
 * forced restart, private library files, the stored account, toasts, the browser, the clipboard
 * and the memory level. Each test starts the activity already agreed, calls a static entry point,
 * drains the looper where needed, and then checks either the recorded game calls or the shadowed
 * Android services.
 */
package com.mx.nswj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetia.res.CommonFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.selsarex.java.RescueGirl;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

public class JobsTest extends GameTestBase {
	/**
	 * Reads the text of a TextView in a dialog by its id.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Scans the children of the content view's first child from last to first, so the most
	 * recently added view of the type wins; returns null when no child matches.
	 */
	private static <T extends View> T child(RescueGirl activity, Class<T> type) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = frame.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(frame.getChildAt(i))) {
				return type.cast(frame.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * Only a key-up is sent, because the activity handles the back key in onKeyUp.
	 */
	private static void back(RescueGirl activity) {
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Builds a network of the given type whose detailed and plain states both follow connected,
	 * with subtype 0 and marked available.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void checkNetworkTellsGameWifiMobileOrNone() {
		RescueGirl activity = startAgreed();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		RescueGirl.CheckNetwork();
		idle();
		// Wi-Fi 开着但没连上时，框架仍说它 available
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		// Mobile becomes the active network while Wi-Fi reads as disconnected.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
		RescueGirl.CheckNetwork();
		idle();
		shadowOf(cm).setActiveNetworkInfo(null);
		RescueGirl.CheckNetwork();
		idle();
		// Start-up already records six calls, as the agreed-start test lists, so the three reports
		// sit at positions 6 to 8: connected Wi-Fi gives 1, active mobile with Wi-Fi down gives 2,
		// and no active network gives 0.
		assertEquals("[SetNetType(1), SetNetType(2), SetNetType(0)]", game().subList(6, 9).toString());
	}

	@Test
	public void checkPermissionAnswersGameEvent() {
		startAgreed();
		// Drops the start-up calls, so the checks below see only what the permission requests
		// produce.
		game().clear();
		RescueGirl.CheckPermission("onCamera", "需要相机", "", "", "");
		idle();
		// An empty permission name makes no game call at all.
		assertTrue(game().isEmpty());
		RescueGirl.CheckPermission("onCamera", "需要相机", Manifest.permission.CAMERA, "", "");
		idle();
		// A named permission is answered with onPermissionsOver, carrying the event name that was
		// passed in.
		assertEquals("[SetValueByName(onPermissionsOver, onCamera)]", game().toString());
	}

	@Test
	public void webViewOpensOverGameAndClosesByButtonOrBack() {
		RescueGirl activity = startAgreed();
		// OpenWebView adds its views at once, so no looper drain is needed before looking for
		// them.
		RescueGirl.OpenWebView("https://game.example/notice");
		WebView web = child(activity, WebView.class);
		assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
		// The close control is the second child of the last ViewGroup found and is labelled X;
		// clicking it removes the web view.
		Button close = (Button) ((ViewGroup) child(activity, ViewGroup.class)).getChildAt(1);
		assertEquals("X", close.getText().toString());
		close.performClick();
		assertNull(child(activity, WebView.class));

		RescueGirl.OpenWebView("https://game.example/notice");
		web = child(activity, WebView.class);
		// While the page can go back, back steps the page once; when it cannot, back closes the
		// web view without raising the exit dialog.
		shadowOf(web).setCanGoBack(true);
		back(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		back(activity);
		assertNull(child(activity, WebView.class));
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Registers a fake app that opens VIEW intents for this scheme, so the package manager
	 * resolves them as if a client were installed.
	 */
	private static void handles(RescueGirl activity, String scheme) {
		ComponentName app = new ComponentName(scheme + ".app", scheme + ".app.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		filter.addDataScheme(scheme);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	@Test
	public void webViewClientRoutesPaymentAndOtherUrls() throws Exception {
		RescueGirl activity = startAgreed();
		// With this check on, starting an intent that nothing resolves throws, which drives the
		// not-installed branches below.
		shadowOf(activity.getApplication()).checkActivities(true);
		RescueGirl.OpenWebView("https://pay.example/exchange/wxpay/h5.php");
		WebView web = child(activity, WebView.class);
		// The wxpay h5 page opens without the close button.
		assertNull(child(activity, Button.class));
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();

		// An ordinary URL is loaded inside the same view, and the call reports it handled.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://pay.example/next"));
		assertEquals("https://pay.example/next", shadow.getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay?id=1");
		// A tenpay page is loaded with a Referer header that names the pay domain.
		assertEquals("http://h5pay.gamepay.example/", shadow.getLastAdditionalHttpHeaders().get("Referer"));

		client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp");
		// Without an app for alipays, an install prompt appears instead of an activity start.
		assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		handles(activity, "alipays");
		client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp");
		assertEquals("alipays://platformapi/startapp", shadowOf(activity).getNextStartedActivity().getDataString());
		handles(activity, "market");
		// market links are handed to the app store in the same way once one handles them.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=1"));
		assertEquals("market://details?id=1", shadowOf(activity).getNextStartedActivity().getDataString());

		client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未检测到微信客户端，请安装后重试。", shadowOf(install).getMessage());
		// Dismissing the WeChat prompt with its negative button also closes the web view.
		install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(child(activity, WebView.class));

		RescueGirl.OpenWebView("https://pay.example/exchange/wxpay/h5.php");
		web = child(activity, WebView.class);
		handles(activity, "weixin");
		// Once a WeChat client exists, the weixin link is handed to it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
		assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());
		// Reaching the success URL on the pay domain closes the web view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5pay.gamepay.example/payment/success?id=1");
		assertNull(child(activity, WebView.class));
	}

	@Test
	public void backKeyAsksBeforeLeavingAndLeavingSetsReminder() {
		RescueGirl activity = startAgreed();
		// The first back opens the exit confirmation; cancelling it keeps the activity running.
		back(activity);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退出游戏", text(ask, R.id.dialog_confirm_btn));
		assertEquals("再玩一会", text(ask, R.id.dialog_cancel_btn));
		ask.findViewById(R.id.dialog_cancel_btn).performClick();
		assertFalse(activity.isFinishing());

		back(activity);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		// Confirming finishes the activity and leaves exactly one reminder alarm scheduled.
		assertTrue(activity.isFinishing());
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		// A menu key-up is consumed as well.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
	}

	@Test
	public void forceCloseRestartsGameThroughLaunchIntent() {
		RescueGirl activity = startAgreed();
		CommonFunction.ForceClose("请重新进入游戏");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("请重新进入游戏", text(alert, R.id.permission_dialog_title));
		// Turns System.exit into an exception so the test JVM keeps running; checkPermission is
		// left empty so nothing else is blocked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			alert.findViewById(R.id.dialog_confirm_btn).performClick();
			fail("System.exit expected");
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, so later code can exit normally whether or not the click threw.
			System.setSecurityManager(null);
		}
		// Before exiting, the app starts RescueGirl again with the REBOOT extra set to reboot.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(RescueGirl.class.getName(), restart.getComponent().getClassName());
		assertEquals("reboot", restart.getStringExtra("REBOOT"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void privateLibIsCopiedAndRemovedWithPrompt() throws Exception {
		RescueGirl activity = startAgreed();
		File src = new File(activity.getCacheDir(), "libgame.so.tmp");
		Files.write(src.toPath(), new byte[]{7, 8, 9});
		File dest = new File(activity.getDir("libs", 0), "libgame.so");
		// Copies the temp file into the private libs directory under the given name, removes the
		// source and shows an update prompt.
		CommonFunction.CopyFileToPrivateLib(src.getPath(), "libgame.so");
		assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(dest.toPath()));
		assertFalse(src.exists());
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.permission_dialog_title).startsWith("更新完毕"));

		// The first copy removed the source, so this copy has nothing to read and creates no file.
		CommonFunction.CopyFileToPrivateLib(src.getPath(), "libother.so");
		assertFalse(new File(activity.getDir("libs", 0), "libother.so").exists());
		CommonFunction.RemovePrivateLib("libgame.so");
		assertFalse(dest.exists());
		// Three dialogs in all after the three calls.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void accountIsKeptInPrefsAndInPrivateFileWhileAllowed() throws Exception {
		RescueGirl activity = startAgreed();
		CommonFunction.SetAccountUsername("player1");
		CommonFunction.SetAccountPassword("pw1");
		assertEquals("player1", CommonFunction.GetAccountUsername());
		assertEquals("pw1", CommonFunction.GetAccountPassword());

		File file = new File(activity.getFilesDir(), "girl_password.txt");
		File shared = new File(Environment.getExternalStorageDirectory(), "girl_password.txt");
		shared.getParentFile().mkdirs();
		// Even with SD access on, only the private file is written, never the shared one.
		CommonFunction.m_bCanReadSD = true;
		CommonFunction.SetAccountUsername("player2");
		CommonFunction.SetAccountPassword("pw2");
		assertFalse(shared.exists());
		assertEquals(Arrays.asList("player2", "pw2"), Files.readAllLines(file.toPath()));
		// Editing the file by hand changes what the getters return, so they read it rather than a
		// cached value.
		Files.write(file.toPath(), "player3\npw3".getBytes());
		assertEquals("player3", CommonFunction.GetAccountUsername());
		assertEquals("pw3", CommonFunction.GetAccountPassword());
	}

	@Test
	public void toastMessageShowsShortOrLong() {
		startAgreed();
		CommonFunction.ToastMessage("短提示", false);
		// false gives a short toast, and true a long one.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		CommonFunction.ToastMessage("长提示", true);
		assertEquals("长提示", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void openWebUrlStartsBrowser() {
		RescueGirl activity = startAgreed();
		// The URL goes to an outside VIEW intent rather than the in-game web view.
		CommonFunction.OpenWebURL("https://game.example/bbs");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://game.example/bbs", intent.getDataString());
	}

	@Test
	public void copyStringReachesClipboard() {
		RescueGirl activity = startAgreed();
		CommonFunction.CopyStringToPasteBoard("邀请码 8888");
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 8888", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void memoryDecidesPerformanceLevelAndLowMemoryPurgesGame() {
		RescueGirl activity = startAgreed();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 3072 MB total with 100 MB free gives level 0; the same free memory with 1024 MB total
		// gives level 1.
		info.totalMem = 3072L << 20;
		info.availMem = 100L << 20;
		shadowOf(am).setMemoryInfo(info);
		CommonFunction.UpdateMemoryState();
		assertEquals(0, CommonFunction.GetPerformanceLevel());
		info.totalMem = 1024L << 20;
		shadowOf(am).setMemoryInfo(info);
		CommonFunction.UpdateMemoryState();
		assertEquals(1, CommonFunction.GetPerformanceLevel());

		CommonFunction.ToastMemoryState();
		// usePer is the used share: (1024 - 100) / 1024 is about 90.2%, shown as 90.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("totalMem:1024M\navailMem:100M\nusePer:90%"));
		// onLowMemory asks the game to purge its cached data.
		activity.onLowMemory();
		assertTrue(game().contains("purgeCachedData()"));
	}
}
