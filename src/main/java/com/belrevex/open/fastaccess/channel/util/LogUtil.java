/*
 * Thin wrappers over android.util.Log: the one-argument forms use the default tag, and every form
 * passes the message through String.valueOf.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

/**
 * SDK log output through android.util.Log, default tag "fastaccess"; BI logs use "fastaccess_bi".
 */
public class LogUtil {

    private static final String TAG = "fastaccess";
    private static final String BI_TAG = "fastaccess_bi";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", since Log itself rejects a
        // null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A call such as e("getPackageInfo", ex) picks this overload, so the first string becomes the
     * message under the default tag, not a tag.
     */
    public static void e(String msg, Throwable tr) {
        e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * BI lines always go out at info level under their own tag, so they can be filtered apart from
     * ordinary logs.
     */
    public static void bi(String msg) {
        Log.i(BI_TAG, String.valueOf(msg));
    }
}
