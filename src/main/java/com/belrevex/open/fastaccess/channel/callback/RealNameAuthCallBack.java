package com.belrevex.open.fastaccess.channel.callback;

/**
 * Three outcomes: not supported, a result with the real-name flag and age, or a failure message.
 */
public interface RealNameAuthCallBack {
	void notSupport();

	void onSuccess(boolean realName, String age, String extra);

	void onFail(String msg);
}
