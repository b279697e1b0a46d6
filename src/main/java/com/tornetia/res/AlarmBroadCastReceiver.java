/*
 * Turns an alarm broadcast into a notification titled with the app's label, whose tap opens the
 * activity class named in the intent extras. The sender supplies the text, id, class name and icon
 * id. The id keys both the pending intent and the notification, so a later alarm with the same id
 * replaces the earlier notification instead of adding one.
 */
package com.tornetia.res;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

// 本地提醒到时，发出点开即进入游戏的通知
public class AlarmBroadCastReceiver extends BroadcastReceiver {
	/**
	 * On API 26 and later every notification here goes to this one channel, whose visible name is
	 * the app label.
	 */
	private static final String CHANNEL_ID = "local_notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		String info = intent.getStringExtra("info");
		int id = intent.getIntExtra("id", 0);
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

		Intent open = new Intent();
		// The activity to open is chosen by the sender through the className extra, not fixed
		// here.
		open.setClassName(context, intent.getStringExtra("className"));
		// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP brings an
		// existing instance forward instead of stacking another.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the notification id, so each id has its own pending intent and
		// UPDATE_CURRENT refreshes its extras when the id is reused.
		PendingIntent content = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does no harm, so doing it on every alarm
			// keeps the channel present without a separate setup step.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// AutoCancel removes the notification once the user taps it.
		builder.setSmallIcon(intent.getIntExtra("iconID", 0)).setContentTitle(title).setContentText(info)
				.setContentIntent(content).setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
