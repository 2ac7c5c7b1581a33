/*
 * Callback for choosing a game server: success, or failure with code and description.
 */
package com.belrevex.open.fastaccess.channel;

public interface SelectServerCallback {
	void onSuccess();

	void onFail(String code, String desc);
}
