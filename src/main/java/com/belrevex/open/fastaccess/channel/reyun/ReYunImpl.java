package com.belrevex.open.fastaccess.channel.reyun;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ReYun (热云) tracking SDK, not part of this project: keeps the keys and super properties
 * and logs them.
 */
public class ReYunImpl {

	private static String appKey;
	private static String appId;
	/**
	 * Static and shared. Setting the same name again overwrites the earlier value.
	 */
	private static final Map<String, String> superProperties = new HashMap<String, String>();

	/**
	 * Each call replaces the stored key and id.
	 */
	public static void init(Context context, String key, String id) {
		appKey = key;
		appId = id;
		LogUtil.d("ReYun init appKey=" + key + ", appId=" + id);
	}

	public static void setSuperProperty(Context context, String name, String value) {
		superProperties.put(name, value);
		LogUtil.d("ReYun superProperty " + name + "=" + value);
	}
}
