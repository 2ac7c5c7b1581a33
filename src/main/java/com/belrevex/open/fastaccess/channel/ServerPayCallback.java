/*
 * Single-method callback that receives a pay message as one string.
 */
package com.belrevex.open.fastaccess.channel;

public interface ServerPayCallback {
	void callback(String msg);
}
