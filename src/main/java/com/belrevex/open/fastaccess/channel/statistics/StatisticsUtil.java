package com.belrevex.open.fastaccess.channel.statistics;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Stand-in for the third-party statistics SDK (app key + channel, session events); that SDK is not part of
 * this project, so the events are only logged.
 */
public class StatisticsUtil {

	private static String appKey;
	private static String channel;

	/**
	 * Until the setters run, logged events show null for appKey and channel.
	 */
	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setChannel(String ch) {
		channel = ch;
	}

	public static void onCreate(Context context) {
		log("onCreate");
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess");
	}

	/**
	 * Logs whatever appKey and channel were set last.
	 */
	private static void log(String event) {
		LogUtil.d("statistics " + event + " appKey=" + appKey + ", channel=" + channel);
	}
}
