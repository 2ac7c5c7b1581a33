/*
 * Keeps one shared list of activities with no duplicates, guarded by the instance lock. exit
 * finishes every listed activity that is not already finishing and then empties the list.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录sdk用到的Activity，退出时全部关闭
 */
public class ActivityManager {
	private static final ActivityManager activityManager = new ActivityManager();
	/**
	 * Holds the activities until removeActivity or exit drops them.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getActivityManager() {
		return activityManager;
	}

	public synchronized void putActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
