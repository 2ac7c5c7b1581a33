/*
 * Static shortcuts: the channel info from the built package info, null until that is set, and the
 * version from the current SDK singleton.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.AppUtils;

/**
 * sdk当前配置的静态入口
 */
public class FastSdk {

	/**
	 * 初始化时填写的渠道信息
	 */
	public static ChannelInfo getChannelInfo() {
		BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
		return info == null ? null : info.getChannelInfo();
	}

	public static String getSdkVersion() {
		return AbstractChannelInterfaceImpl.getCurrentSingleton(AppUtils.getContext()).getSdkVersion();
	}
}
