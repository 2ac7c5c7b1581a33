/*
 * Local push contract: set a message callback, clear local notifications, and add one, which
 * returns its id.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

public interface PushInterface {
	void setPushCallback(PushCallbackInterface callback);

	void clearLocalNotifications(Context context);

	long addLocalNotification(Context context, LocalMessage msg);
}
