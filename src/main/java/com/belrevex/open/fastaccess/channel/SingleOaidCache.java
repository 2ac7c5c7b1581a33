/*
 * Process-wide singleton that stores a channel proxy and a context, then runs the proxy's network
 * check and init once it is told that the identifier wait is over.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 等待设备标识(OAID)后继续初始化：reset(true, tag) 时执行代理的网络检查和初始化
 */
public class SingleOaidCache {
	private static final SingleOaidCache instance = new SingleOaidCache();
	private ChannelInterfaceProxy proxy;
	private Context context;

	public static SingleOaidCache getInstance() {
		return instance;
	}

	public void reset(ChannelInterfaceProxy proxy, Context context) {
		this.proxy = proxy;
		this.context = context;
	}

	public void reset(boolean ready, String tag) {
		LogUtil.i("SingleOaidCache reset ready=" + ready + ", from " + tag);
		// Without an earlier reset(proxy, context) the proxy is null, so a ready signal only logs.
		// A false signal never triggers init.
		if (ready && proxy != null) {
			proxy.checkNetInit(context);
		}
	}
}
