/*
 * Runs both as a JUnit test and from main, which runs the one test, prints any failure traces and
 * exits with 0 or 1. The test renders the decor view into a bitmap, and when a dialog is up it
 * dims the picture and draws the dialog centred on top before writing the PNG.
 */
package com.mx.nswj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.selsarex.java.RescueGirl;

import java.io.File;
import java.io.FileOutputStream;

// 启动游戏（Robolectric 按清单创建、启动、恢复 RescueGirl），打印游戏端收到的值，并把画面存为 target/start.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		RescueGirl activity = Robolectric.buildActivity(RescueGirl.class).setup().get();
		// Drains the start-up work posted to the looper before anything is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// No first-run flag is preset here, so on a fresh run this is the privacy consent dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			// 0x99000000 is black at alpha 0x99 (153 of 255, about 60%), laid over the screen
			// behind the dialog.
			canvas.drawColor(0x99000000);
			// Centres the dialog: for example, a 1080-wide screen and a 900-wide dialog shift it
			// right by 90.
			canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// Relative to the working directory; the target directory must exist, or opening the
		// stream fails.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
