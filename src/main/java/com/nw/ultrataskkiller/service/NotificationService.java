/*
 * Keeps an ongoing status-bar notification up while this started service runs: onCreate posts it
 * and onDestroy cancels it under one id, and tapping it opens TaskList.
 */
package com.nw.ultrataskkiller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.taskmanager.TaskList;

public class NotificationService extends Service {
	private NotificationManager notificationManager;

	private static int notificationId = 190101;

	/**
	 * Used only through start and stop; binding is unsupported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, NotificationService.class);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, NotificationService.class);
		context.stopService(intent);
	}

	/**
	 * onCreate runs once per service instance, so repeated start calls do not post again.
	 */
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// provide the world with the notification!
		Notification notification = new Notification(R.drawable.ic_notification_icon, null,
				System.currentTimeMillis());
		Intent intent = new Intent(this, TaskList.class);
		// NEW_TASK is required when launching from a service; CLEAR_TOP reuses an existing
		// TaskList and drops activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// The user cannot clear it; only onDestroy removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(this, getText(R.string.app_name), getText(R.string.notification_message),
				contentIntent);
		// after this, notification shown.
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onDestroy() {
		notificationManager.cancel(notificationId);
	}
}
