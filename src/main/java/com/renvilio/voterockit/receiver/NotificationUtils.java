/*
 * Shows a push message either as a tray notification or by launching its activity, depending on
 * whether the app's process is in the foreground. showNotificationMessage decides with
 * isAppIsInBackground. In the background it wraps the intent in a PendingIntent on a fixed-id
 * notification; in the foreground it adds the title and message as extras and starts the intent at
 * once. An instance must be built with the Context constructor before showNotificationMessage is
 * called, since both paths use mContext.
 */
package com.renvilio.voterockit.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.common.AppConfiguration;

import java.util.List;

public class NotificationUtils {

	private String TAG = NotificationUtils.class.getSimpleName();

	private Context mContext;

	public NotificationUtils() {
	}

	public NotificationUtils(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * TextUtils.isEmpty treats null as empty too, so a null message is dropped the same way as an
	 * empty one.
	 */
	public void showNotificationMessage(final String title, final String message, final Intent intent) {
		// Check for empty push message
		if (TextUtils.isEmpty(message))
			return;


		// Check for app is in background
		if (isAppIsInBackground(mContext)) {

			// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 0 for an
			// equivalent intent and creates a new one, so a tap delivers the latest intent's
			// extras rather than older ones.
			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(
							mContext,
							0,
							intent,
							PendingIntent.FLAG_CANCEL_CURRENT
					);

			// app is in background, show the notification in tray
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			Notification notification;

			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
			notification = builder.setSmallIcon(R.drawable.ic_launcher).setTicker(title).setWhen(0)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setStyle(inboxStyle)
					.setContentIntent(resultPendingIntent)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
					.setContentText(message)
					.build();

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id means each new message replaces the previous notification instead
			// of stacking.
			notificationManager.notify(AppConfiguration.NOTIFICATION_ID, notification);

		}
		else {
			// app is in foreground, open the intent directly
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			// NEW_TASK is needed to start an activity from a Context that may not be an Activity;
			// SINGLE_TOP delivers to an existing instance at the top instead of stacking a copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			mContext.startActivity(intent);
		}
	}

	/**
	 * Checks whether app is running in background
	 */
	public static boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Above API 20 the method scans running processes and reports foreground when a process of
		// IMPORTANCE_FOREGROUND lists this package. Otherwise it compares the package of the top
		// activity of the most recent task.
		if (Build.VERSION.SDK_INT > 20) {
			for (ActivityManager.RunningAppProcessInfo proInfo : am.getRunningAppProcesses()) {
				if (proInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : proInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}
}
