package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

/**
 * Stand-in for the CrashSight crash-report SDK, which is not available here: it keeps what it is
 * given and logs the reports instead of uploading them.
 */
public class CrashSightUtils {

    /**
     * These are static, so the last init and setUserId values apply to every later report.
     */
    private static String reportUrl;
    private static String appId;
    private static String userId;

    public static void init(Context context, String url, String id) {
        reportUrl = url;
        appId = id;
        LogUtil.i("CrashSight(stand-in) init url=" + url + ", appId=" + id);
    }

    /**
     * Only logs, and context is not used. Reports made before init show a null appId and url.
     */
    public static void report(Context context, Throwable e) {
        LogUtil.e("CrashSight(stand-in) report appId=" + appId + ", userId=" + userId + ", url=" + reportUrl
                + ": " + ThrowableUtil.toClassfiled(e));
    }

    public static void setUserId(String id) {
        userId = id;
        LogUtil.i("CrashSight(stand-in) userId=" + id);
    }
}
