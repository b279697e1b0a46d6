/*
 * Follows a reminder through its life: pausing the game schedules an alarm, resuming cancels it,
 * and firing the alarm posts a notification whose tap opens RescueGirl.
 */
package com.mx.nswj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.tornetia.res.CommonFunction;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.selsarex.java.RescueGirl;

import java.util.List;

public class ReminderTest extends GameTestBase {
	@Test
	public void pauseSchedulesReminderResumeClearsItAndAlarmPostsNotification() throws Exception {
		ActivityController<RescueGirl> controller = launchAgreed();
		AlarmManager am = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
		// With a delay of 0, the pause below schedules the alarm about 12 hours ahead.
		CommonFunction.UpdateAlarmTime(1, 0, "");

		controller.pause();
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		long delay = alarms.get(0).getTriggerAtMs() - System.currentTimeMillis();
		// Allows a minute of slack around 12 × 3600 × 1000 = 43,200,000 ms.
		assertTrue(Math.abs(delay - 12 * 3600 * 1000L) < 60000);

		// Resuming clears every scheduled reminder.
		controller.resume();
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

		CommonFunction.UpdateAlarmTime(1, 60, "女神在等你");
		controller.pause();
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// A value of 60 puts the alarm about 60,000 ms away, so the delay is in seconds; 5 s of
		// slack is allowed.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 5000);
		// Resetting the delay after the alarm was scheduled does not change the text that alarm
		// carries.
		CommonFunction.UpdateAlarmTime(1, 0, "");

		// Sends the alarm's pending intent now, without waiting for its time.
		alarm.operation.send();
		idle();
		NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("女神在等你", notification.extras.getString(Notification.EXTRA_TEXT));
		// The icon is the one the application registered at process start.
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		PendingIntent open = notification.contentIntent;
		// Tapping the notification opens RescueGirl, the class named in the alarm's extras.
		assertEquals(RescueGirl.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
	}
}
