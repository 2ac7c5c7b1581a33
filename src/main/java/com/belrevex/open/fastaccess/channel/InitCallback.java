/*
 * The init outcome sent to the game: success, or failure with a message.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
	void onInitSuccess();

	void onInitFail(String msg);
}
