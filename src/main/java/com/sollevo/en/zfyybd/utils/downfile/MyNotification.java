/*
 * Builds and updates one ongoing download notification drawn from a custom layout.
 * showCustomizeNotification must run first: it creates the RemoteViews and the builder that the
 * other two methods reuse, and posts the notification at 0%. Each later update changes those same
 * views and reposts under the same id, so the notification is replaced rather than duplicated.
 */
package com.sollevo.en.zfyybd.utils.downfile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.sollevo.en.zfyybd.R;

/**
 * The download notification: title, progress bar and a tip line (layout down_view).
 */
public class MyNotification {
	private static final String CHANNEL_ID = "down_music";
	private Context context;
	private PendingIntent contentIntent;
	private int notificationId;
	private NotificationManager manager;
	/**
	 * Kept between calls so each update rebuilds from the same content view and flags.
	 */
	private Notification.Builder builder;
	private RemoteViews contentView;

	public MyNotification(Context context, PendingIntent contentIntent, int notificationId) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.notificationId = notificationId;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showCustomizeNotification(int icon, String title, int layout) {
		contentView = new RemoteViews(context.getPackageName(), layout);
		contentView.setImageViewResource(R.id.ivNotification, icon);
		contentView.setTextViewText(R.id.tvTitle, title);
		// The bar's maximum is 100, so progress values are percentages.
		contentView.setProgressBar(R.id.pbNotification, 100, 0, false);
		contentView.setTextViewText(R.id.tvTip, "0%");
		// From Android 8.0 a notification needs a channel; low importance posts the updates
		// without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContent(contentView).setContentIntent(contentIntent)
				.setOngoing(true);
		manager.notify(notificationId, builder.build());
	}

	/**
	 * Expects percent in 0 to 100; e.g. 37 fills the bar to 37 of 100 and sets the tip to "37%".
	 */
	public void changeProgressStatus(int percent) {
		contentView.setProgressBar(R.id.pbNotification, 100, percent, false);
		contentView.setTextViewText(R.id.tvTip, percent + "%");
		manager.notify(notificationId, builder.build());
	}

	public void changeNotificationText(String text) {
		contentView.setTextViewText(R.id.tvTip, text);
		// Clearing the ongoing flag lets the user swipe the notification away once the final text
		// is shown.
		builder.setOngoing(false);
		manager.notify(notificationId, builder.build());
	}
}
