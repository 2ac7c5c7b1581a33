package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Default crash-report module, standing in for the Tencent Bugly crash-report SDK (not part of this project):
 * the SDK's handler runs in front of the previous default uncaught-exception handler; nothing is uploaded.
 */
public class BuglyDefaultImpl {

	private static final BuglyDefaultImpl instance = new BuglyDefaultImpl();
	private String userId;

	public static BuglyDefaultImpl getInstance() {
		return instance;
	}

	public void initCrashReport(Context context, String appChannel, String appId, Boolean debug,
			final Thread.UncaughtExceptionHandler handler) {
		LogUtil.d("Bugly stand-in: appChannel=" + appChannel + ", appId=" + appId + ", debug=" + debug);
		// Captured at init time. Calling init again wraps the wrapper, so the handler runs twice.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// A failure in handler, including a null handler, is caught and logged so the
				// previous handler still gets the crash.
				try {
					handler.uncaughtException(thread, ex);
				} catch (Throwable t) {
					LogUtil.e("crash handler failed", t);
				}
				// Passing the crash on keeps the platform's default crash handling.
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	public void setUserId(String userId) {
		this.userId = userId;
		LogUtil.d("Bugly stand-in: userId=" + userId);
	}
}
