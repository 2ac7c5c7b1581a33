/*
 * Wraps the game's init callback and logs each outcome with its context. Failure forwards msg
 * without touching actualImpl, and a null game callback is allowed on both paths.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 初始化成功时先标记渠道已初始化，再通知游戏
 */
public class InitCallbackProxy implements InitCallback {
	private final Context context;
	private final InitCallback initCallback;
	private final AbstractChannelInterfaceImpl actualImpl;

	public InitCallbackProxy(Context context, InitCallback initCallback, AbstractChannelInterfaceImpl actualImpl) {
		this.context = context;
		this.initCallback = initCallback;
		this.actualImpl = actualImpl;
	}

	@Override
	public void onInitSuccess() {
		LogUtil.d("onInitSuccess " + context);
		// initSuccess runs first, so its work is done by the time the game's onInitSuccess runs.
		actualImpl.initSuccess();
		if (initCallback != null) {
			initCallback.onInitSuccess();
		}
	}

	@Override
	public void onInitFail(String msg) {
		LogUtil.e("onInitFail " + msg);
		if (initCallback != null) {
			initCallback.onInitFail(msg);
		}
	}
}
