/*
 * Overrides startup so init skips the network-based config step and calls the channel's
 * applicationInit directly, after the parent's two preparation steps. BI data goes straight to
 * BiHeartImpl's interface.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;

/**
 * 单机版的代理：不请求初始化配置，直接执行渠道的初始化
 */
class ChannelInterfaceProxySingle extends ChannelInterfaceProxy {

	ChannelInterfaceProxySingle(AbstractChannelInterfaceImpl actualImpl) {
		super(actualImpl);
	}

	@Override
	protected void checkNetworkAndInit(Context context) {
		doPreOnCreate(context);
		initBugly(context);
		// checkNetInit is the override below, so startup ends in actualImpl.applicationInit.
		checkNetInit(context);
	}

	@Override
	protected void checkNetInit(Context context) {
		actualImpl.applicationInit(context);
	}

	@Override
	void sendBIData(Context context, String metric, String jsonString, SendBICallback callback) {
		BiHeartImpl.getInterface().sendBIData(context, metric, jsonString, callback);
	}
}
