/*
 * Robolectric tests of voice input through CommonFunction. Audio is scripted with
 * ShadowAudioRecord, and the Recognizer stub takes the bytes as UTF-8 text, which the game is
 * expected to get as SetValueByName(onGetRecordWords, ...), while silence gives no call. The other
 * tests expect a model folder that does not exist to give a toast, and a missing microphone
 * permission to lead through a rationale dialog and the system request to a settings dialog.
 */
package com.mx.nswj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornetia.res.CommonFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selsarex.java.RescueGirl;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class VoiceTest extends GameTestBase {
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Granting RECORD_AUDIO first skips the permission dialog, and the clear drops calls made
	 * during start-up, so checks see only voice calls.
	 */
	private static RescueGirl startWithMicrophone() {
		RescueGirl activity = startAgreed();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		CommonFunction.InitRecordWord();
		game().clear();
		return activity;
	}

	@Test
	public void wordsHeardReachGameAndSilenceSendsNothing() throws Exception {
		String model = startWithMicrophone().getFilesDir().getPath();
		byte[] said = "你 好 世界".getBytes(StandardCharsets.UTF_8);
		int[] at = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (byte) 0);
				int len = Math.min(size, said.length - at[0]);
				System.arraycopy(said, at[0], data, offset, len);
				at[0] += len;
				return size;
			}
		});
		CommonFunction.StartRecordWord(model);
		waitFor(() -> at[0] == said.length);
		CommonFunction.StopRecordWord();
		// SpeechService posts the final result to the main looper, so it runs here; the expected
		// text lacks the spaces that were fed.
		idle();
		assertEquals("[SetValueByName(onGetRecordWords, 你好世界)]", game().toString());

		game().clear();
		// at stays at 14, so only zeros are read and the Recognizer drops them; the empty result
		// must give no call.
		CommonFunction.StartRecordWord(model);
		Thread.sleep(100);
		CommonFunction.StopRecordWord();
		idle();
		assertTrue(game().isEmpty());
		CommonFunction.ReleaseRecord();
	}

	@Test
	public void missingModelFolderToastsAndRecordsNothing() {
		startWithMicrophone();
		CommonFunction.StartRecordWord("/no/such/model");
		idle();
		assertEquals("Failed to create a model from /no/such/model", ShadowToast.getTextOfLatestToast());
		CommonFunction.StopRecordWord();
		idle();
		assertTrue(game().isEmpty());
	}

	@Test
	public void missingPermissionIsAskedAndDenialLeadsToSettings() {
		RescueGirl activity = startAgreed();
		CommonFunction.InitRecordWord();
		CommonFunction.StartRecordWord(activity.getFilesDir().getPath());
		idle();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("录音权限", text(ask, R.id.item_title));
		assertEquals("用于语音识别。", text(ask, R.id.item_info));
		ImageView icon = ask.findViewById(R.id.item_img);
		assertEquals(R.drawable.permission_record, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ask.findViewById(R.id.dialog_confirm_btn).performClick();

		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(CommonFunction.RECORD_WORD_PERMISSION_CODE, request.requestCode);
		assertEquals("[android.permission.RECORD_AUDIO]", Arrays.toString(request.requestedPermissions));
		// Denial is delivered by hand, and the settings dialog that follows should open this app's
		// details page.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		idle();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertEquals("缺失运行权限", text(settings, R.id.permission_dialog_title));
		assertTrue(text(settings, R.id.permission_dialog_message).startsWith("你拒绝了录音请求"));
		settings.findViewById(R.id.dialog_confirm_btn).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:com.mx.nswj", intent.getDataString());
	}
}
