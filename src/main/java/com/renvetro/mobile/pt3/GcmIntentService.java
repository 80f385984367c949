/*
 * GcmIntentService runs onHandleIntent on a worker thread for each incoming message, and
 * createNotification turns the message's extras into one system notification. That notification is
 * posted under a fixed id, so a newer message replaces the one on screen, and cancelNotification
 * removes it by the same id.
 */
package com.renvetro.mobile.pt3;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Receives a GCM message and posts its notification; tapping it opens PushHandlerActivity with
 * the message extras under "pushBundle".
 */
public class GcmIntentService extends IntentService {

	/**
	 * One id for every push notification, shared by notify and cancel, so they always address the
	 * same notification.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "push";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Messages without extras post nothing, since there would be no title or text to show.
		if (extras != null && !extras.isEmpty()) {
			createNotification(extras);
		}
	}

	private void createNotification(Bundle extras) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = getString(R.string.app_name);
		// Falls back to the app name when the message has no "alerttitle" extra.
		String title = extras.getString("alerttitle", appName);

		Intent notificationIntent = new Intent(this, PushHandlerActivity.class);
		// Reuses an existing PushHandlerActivity at the top of the task instead of stacking a new
		// one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("pushBundle", extras);
		// FLAG_UPDATE_CURRENT swaps in the latest extras, because request code 0 makes every
		// message share this PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(extras.getString("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// From Android O a notification needs a channel; creating a channel whose id already
		// exists is a no-op.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public static void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
