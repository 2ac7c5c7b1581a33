/*
 * Callback that receives a push message as a single string.
 */
package com.belrevex.open.fastaccess.channel.push;

public interface PushCallbackInterface {
	void callback(String msg);
}
