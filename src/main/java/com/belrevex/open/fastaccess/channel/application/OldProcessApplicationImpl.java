/*
 * Gives static access to the package info held by AbstractChannelInterfaceImpl, and creates the
 * SDK singleton first when no info has been read yet.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;

public class OldProcessApplicationImpl {

	/**
	 * sdk创建时读取的包信息，还没有时先创建sdk
	 */
	public static BuildPackageInfo getBuildPackageInfo(Context context) {
		if (AbstractChannelInterfaceImpl.buildPackageInfo == null) {
			// The returned singleton is discarded, and the static field is read again below.
			AbstractChannelInterfaceImpl.getCurrentSingleton(context);
		}
		return AbstractChannelInterfaceImpl.buildPackageInfo;
	}
}
