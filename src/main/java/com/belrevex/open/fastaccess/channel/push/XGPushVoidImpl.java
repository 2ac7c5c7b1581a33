/*
 * Singleton that shows local notifications through NotificationManager and tracks their ids so
 * they can be cleared together, while push registration only logs. Tapping a notification
 * relaunches the app with the notification's content as an extra, and onNewIntent passes that
 * content to the push callback.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent XG (信鸽) push SDK, not part of this project: local notifications are shown through
 * Android's NotificationManager; registration with the push service is only logged.
 */
public class XGPushVoidImpl {

	/**
	 * On Android 8 and newer every notification is posted to this channel, which is created again
	 * on each add.
	 */
	private static final String CHANNEL_ID = "fastaccess_local";
	// extra carrying a local notification's content back to onNewIntent when it is clicked
	private static final String EXTRA_CONTENT = "fastaccess_local_content";

	private static final XGPushVoidImpl instance = new XGPushVoidImpl();
	private PushCallbackInterface pushCallback;
	/**
	 * Ids posted since the last clear; clearLocalNotifications cancels exactly these.
	 */
	private final List<Integer> shownIds = new ArrayList<Integer>();
	/**
	 * Starts at 1 and only grows, so ids are unique within the process, and clearing does not
	 * reset it.
	 */
	private int nextId = 1;

	public static XGPushVoidImpl getInstance() {
		return instance;
	}

	public void setPushCallback(PushCallbackInterface callback) {
		this.pushCallback = callback;
	}

	public synchronized long addLocalNotification(Context context, LocalMessage msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "fastaccess", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// For example, the first call gets id 1 and the second gets 2. The same id is used for
		// notify and as the PendingIntent request code.
		int id = nextId++;
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent, for example when there is no launcher activity, the
		// notification is still shown but opens nothing when tapped.
		if (launch != null) {
			// SINGLE_TOP lets a running top activity receive the intent through onNewIntent
			// instead of starting a new instance.
			launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			launch.putExtra(EXTRA_CONTENT, msg.getContent());
			// A distinct request code per id keeps the PendingIntents apart, so
			// FLAG_UPDATE_CURRENT does not overwrite another notification's content extra.
			// FLAG_IMMUTABLE needs API 23.
			builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(id, builder.build());
		shownIds.add(id);
		LogUtil.d("local notification " + id + ": " + msg.getTitle());
		return id;
	}

	public synchronized void clearLocalNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Integer id : shownIds) {
			nm.cancel(id);
		}
		shownIds.clear();
	}

	public void regist(Context context, long accessId, String accessKey, int productId, int channelId, String channel) {
		LogUtil.i("XG push not available, not registered: accessId=" + accessId + ", productId=" + productId
				+ ", channelId=" + channelId + ", channel=" + channel);
	}

	public void regist(Context context, long accessId, String accessKey, int productId, int channelId, String channel,
			String gamesvr, Long uid) {
		LogUtil.i("XG push not available, not registered: accessId=" + accessId + ", productId=" + productId
				+ ", channelId=" + channelId + ", channel=" + channel + ", gamesvr=" + gamesvr + ", uid=" + uid);
	}

	public void onPause(Context context) {
		LogUtil.d("XG push onPause");
	}

	public void onResume(Context context) {
		LogUtil.d("XG push onResume");
	}

	public void onNewIntent(Context context, Intent intent) {
		LogUtil.d("XG push onNewIntent");
		// Intents without the extra, such as ordinary launches, are ignored, and so is every
		// intent when no callback is set.
		String content = intent == null ? null : intent.getStringExtra(EXTRA_CONTENT);
		if (content != null && pushCallback != null) {
			pushCallback.callback(content);
		}
	}
}
