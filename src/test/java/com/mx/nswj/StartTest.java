/*
 * Tests the start-up paths: the first-run privacy consent and what agreeing or refusing does, the
 * values handed to the game on an agreed start, and the layouts of the permission, alert and
 * privacy dialogs.
 */
package com.mx.nswj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obrovel.project.permissiondialog.dialog.PermissionDialog;
import com.obrovel.project.permissiondialog.dialog.YinSiDialog;
import com.tornetia.res.CommonFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.selsarex.java.RescueGirl;

public class StartTest extends GameTestBase {
	@Test
	public void firstStartAsksPrivacyConsentAndRemembersAgreement() {
		// No first-run flag is preset, so start-up shows the privacy dialog.
		RescueGirl activity = Robolectric.buildActivity(RescueGirl.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(R.id.permission_dialog_message);
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		// The message carries the privacy policy link as a clickable span.
		assertEquals("http://privacy.example/yinsizhengce2.html", links[0].getURL());
		// SDKInitOK is held back until the user agrees.
		assertFalse(game().contains("SDKInitOK()"));

		dialog.findViewById(R.id.dialog_confirm_btn).performClick();
		idle();
		assertTrue(game().contains("SDKInitOK()"));
		// Agreeing stores false under rgisfirstrun, the same flag that launchAgreed presets.
		assertFalse(activity.getSharedPreferences("RGIsFirstRunPK", 0).getBoolean("rgisfirstrun", true));

		// reset clears the record of shown dialogs, so null below means the second start showed
		// none.
		ShadowDialog.reset();
		Robolectric.buildActivity(RescueGirl.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void disagreeingFinishes() {
		ActivityController<RescueGirl> controller = Robolectric.buildActivity(RescueGirl.class).setup();
		// Refusing finishes the activity without ever initialising the SDK.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
		assertTrue(controller.get().isFinishing());
		assertFalse(game().contains("SDKInitOK()"));
	}

	@Test
	public void agreedStartHandsValuesToGame() {
		startAgreed();
		// Six calls in this order; the network-type test depends on this count when it skips the
		// first six.
		assertEquals("[SetValueByName(uuid, NULL), SetValueByName(version, 1.0), SetValueByName(platformID, 1), "
				+ "SetValueByName(subChannelID, 0), SetPerformanceLevel(1), SDKInitOK()]", game().toString());
	}

	@Test
	public void permissionDialogListsEachPermissionTypeOnce() {
		// The two storage permissions share one tip, camera has its own, and the unknown name
		// shows no row, so four names give two rows.
		int[] tips = CommonFunction.GetPermissionTip(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, "unknown"});
		PermissionDialog dialog = PermissionDialog.CreatePermission(startAgreed(), tips, true);
		dialog.show();
		LinearLayout list = dialog.findViewById(R.id.layout_list);
		assertEquals(2, list.getChildCount());
		assertEquals("存储权限", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		assertEquals("用于拍照。", ((TextView) list.getChildAt(1).findViewById(R.id.item_info)).getText().toString());
		// An unknown permission on its own still yields one entry, 0.
		assertEquals("[0]", java.util.Arrays.toString(CommonFunction.GetPermissionTip(new String[]{"unknown"})));
	}

	@Test
	public void alertHidesListEmptyTitleAndCancel() {
		// With an empty title and false as the last argument, the list, the title and the cancel
		// button are all hidden, even though cancel text is set.
		PermissionDialog dialog = PermissionDialog.CreateAlert(startAgreed(), "说明", "", false).SetCancelText("取消");
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.permission_dialog_list_scroll).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.permission_dialog_title).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel_btn).getVisibility());
		assertEquals("说明", ((TextView) dialog.findViewById(R.id.permission_dialog_message)).getText().toString());
	}

	@Test
	public void privacyDialogShowsCustomHtmlText() {
		// The text is parsed as HTML: the tags vanish, and the link becomes a URL span over the
		// four characters of the visible text.
		YinSiDialog dialog = YinSiDialog.CreateDialog(startAgreed()).SetYiSiText("阅读<a href='http://terms.example/'>条款</a>");
		dialog.show();
		TextView message = dialog.findViewById(R.id.permission_dialog_message);
		assertEquals("阅读条款", message.getText().toString());
		assertEquals("http://terms.example/", ((Spanned) message.getText()).getSpans(0, 4, URLSpan.class)[0].getURL());
	}
}
