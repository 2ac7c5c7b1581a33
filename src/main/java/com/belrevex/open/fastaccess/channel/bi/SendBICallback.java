/*
 * Receives the response body when a BI send succeeds, or a message when it fails.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface SendBICallback {
	void onSuccess(String response);

	void onFail(String msg);
}
