/*
 * Tests the payment and update paths that go over the network: the Alipay order fetch, the guard
 * for a missing WeChat client, and the update download and install. Each runs against a live
 * loopback server or a port with nobody listening, and the results are read from the shadow log,
 * dialogs, toasts and started intents.
 */
package com.mx.nswj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.selsarex.java.RescueGirl;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 回环地址上的小服务器代替游戏服务器，记下所问，答以给定内容
public class NetTest extends GameTestBase {
	/**
	 * Written on the server's thread and read on the test's, so a thread-safe list is used.
	 */
	private final List<String> mAsked = new CopyOnWriteArrayList<>();
	private HttpServer mServer;

	/**
	 * Port 0 lets the system pick a free port. Each request records its path and query (a missing
	 * query shows as null) and gets a 200 with the fixed body.
	 */
	private String serve(byte[] answer) throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mAsked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	/**
	 * Binds a free port and closes it straight away, giving an address where connections are
	 * refused.
	 */
	private static String nobodyListening() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop(0);
		}
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void aliPayAsksServerAndHandsOrderToPayTask() throws Exception {
		String url = serve("order=1&sign=abc".getBytes());
		startAgreed();
		RescueGirl.PayType(2);
		RescueGirl.CallPay(600, "cp01", "x1", "g1", "钻石 60", url);
		waitFor(() -> logged("AliPay", "doAliPay << result"));
		// The amount 600 becomes total_amount=6.0, so the amount is divided by 100; the order and
		// extra ids travel as out_trade_no and passback_params, and the path is appended to the
		// given base URL.
		assertEquals("/exchange/alipay2/alipayapi.php?body=钻石 60&subject=拯救女神&out_trade_no=cp01&total_amount=6.0&passback_params=x1", mAsked.get(0));
		assertTrue(logged("AliPay", "orderInfo : order=1&sign=abc"));
	}

	@Test
	public void aliPayWithoutServerCallsNoPayTask() throws Exception {
		startAgreed();
		RescueGirl.PayType(2);
		RescueGirl.CallPay(600, "cp01", "x1", "g1", "钻石", nobodyListening());
		// Waits for the order log line, then gives a pay task 200 ms to show that it never starts.
		waitFor(() -> logged("AliPay", "orderInfo : "));
		Thread.sleep(200);
		assertFalse(logged("AliPay", "doAliPay << result"));
	}

	@Test
	public void weChatPayWithoutWeChatAlertsAndAsksNothing() throws Exception {
		String url = serve("{}".getBytes());
		startAgreed();
		RescueGirl.PayType(1);
		RescueGirl.CallPay(600, "cp01", "x1", "g1", "钻石", url);
		idle();
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_title);
		assertEquals("您还未安装微信App，请选择其它支付方式或安装微信。", title.getText().toString());
		// With no WeChat installed, a dialog asks for another payment method and no request
		// reaches the server.
		assertTrue(mAsked.isEmpty());
	}

	@Test
	public void checkUpdateDownloadsPackageAndStartsInstaller() throws Exception {
		byte[] apk = {1, 2, 3, 0, 4};
		String url = serve(apk);
		RescueGirl activity = startAgreed();
		RescueGirl.CheckUpdate(url + "game.apk");
		// Polled, because the download runs on a worker thread and the install intent is posted
		// back to the main looper.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The flag for SD access is off, so the file lands in the files directory and the URI uses
		// its files path.
		assertEquals("content://com.mx.nswj.fileprovider/files/update.apk", install.getData().toString());
		assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "update.apk").toPath()));
		// Exactly one GET, with no query.
		assertEquals("[/game.apk?null]", mAsked.toString());
	}

	@Test
	public void checkUpdateWithoutServerToastsAndInstallsNothing() throws Exception {
		RescueGirl activity = startAgreed();
		RescueGirl.CheckUpdate(nobodyListening() + "game.apk");
		// A failed download ends in a toast, and no install intent is started.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("升级包下载失败，请检查网络后重试。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
