/*
 * Shared Robolectric base for the game tests. Each test starts with an empty record of calls made
 * to the native game side, and the helpers start RescueGirl past the privacy prompt and then drain
 * or poll the main looper.
 */
package com.mx.nswj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.cocos2dx.cpp.ShadowRescueGirl;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.selsarex.java.RescueGirl;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	/**
	 * The call record is static, so without this step it would carry over from one test to the
	 * next.
	 */
	@Before
	public void clearGame() {
		ShadowRescueGirl.sCalls.clear();
	}

	static List<String> game() {
		return ShadowRescueGirl.sCalls;
	}

	// 隐私政策已同意过的启动
	static ActivityController<RescueGirl> launchAgreed() {
		// Marks first run as done before the activity is built, so start-up skips the privacy
		// consent dialog; commit writes synchronously, so the value is in place before setup reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("RGIsFirstRunPK", Context.MODE_PRIVATE).edit()
				.putBoolean("rgisfirstrun", false).commit();
		ActivityController<RescueGirl> controller = Robolectric.buildActivity(RescueGirl.class).setup();
		// Runs the work that setup posted to the main looper, such as the values handed to the
		// game.
		idle();
		return controller;
	}

	static RescueGirl startAgreed() {
		return launchAgreed().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 500 times with a 20 ms sleep each time, about ten seconds in all, and idles the
	 * looper on each pass so that posts from worker threads get run; the test fails on timeout.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
