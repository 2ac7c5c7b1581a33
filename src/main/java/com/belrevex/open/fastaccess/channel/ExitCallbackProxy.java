/*
 * Logs the exit together with its context, then passes msg on to the wrapped callback; if that
 * callback is null the proxy only logs.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class ExitCallbackProxy implements ExitCallback {
	private final Context context;
	private final ExitCallback exitCallback;

	public ExitCallbackProxy(Context context, ExitCallback exitCallback) {
		this.context = context;
		this.exitCallback = exitCallback;
	}

	@Override
	public void onExitSuccess(String msg) {
		LogUtil.d("onExitSuccess " + context);
		if (exitCallback != null) {
			exitCallback.onExitSuccess(msg);
		}
	}
}
