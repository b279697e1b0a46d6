package com.mx.nswj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.selsarex.java.RescueGirl;

public class StartTest extends GameTestBase {
	@Test
	public void firstStartAsksPrivacyConsentAndRemembersAgreement() {
		RescueGirl activity = Robolectric.buildActivity(RescueGirl.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(R.id.permission_dialog_message);
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		assertEquals("http://privacy.example/yinsizhengce2.html", links[0].getURL());
		assertFalse(game().contains("SDKInitOK()"));

		dialog.findViewById(R.id.dialog_confirm_btn).performClick();
		idle();
		assertTrue(game().contains("SDKInitOK()"));
		assertFalse(activity.getSharedPreferences("RGIsFirstRunPK", 0).getBoolean("rgisfirstrun", true));

		ShadowDialog.reset();
		Robolectric.buildActivity(RescueGirl.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void disagreeingFinishes() {
		ActivityController<RescueGirl> controller = Robolectric.buildActivity(RescueGirl.class).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
		assertTrue(controller.get().isFinishing());
		assertFalse(game().contains("SDKInitOK()"));
	}

	@Test
	public void agreedStartHandsValuesToGame() {
		startAgreed();
		assertEquals("[SetValueByName(uuid, NULL), SetValueByName(version, 1.0), SetValueByName(platformID, 1), "
				+ "SetValueByName(subChannelID, 0), SetPerformanceLevel(1), SDKInitOK()]", game().toString());
	}
}
