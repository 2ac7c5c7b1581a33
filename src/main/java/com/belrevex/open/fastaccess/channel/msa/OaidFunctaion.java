package com.belrevex.open.fastaccess.channel.msa;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Stand-in for the hook of the device identifier (OAID) SDK, which is not part of this project:
 * there is no OAID to read, so it only logs; init goes on through SingleOaidCache.
 */
public class OaidFunctaion {

	public static void setInitOaidTask(Context context) {
		// context must be non-null. This method does not call SingleOaidCache.reset.
		LogUtil.i("oaid sdk not available, " + context.getPackageName() + " goes on without oaid");
	}
}
