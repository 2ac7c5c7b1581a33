/*
 * Reads the active network from ConnectivityManager to tell whether the device is connected and
 * which network type it is on; both public methods go through activeNetwork, so a missing service
 * and no active network give the same answer.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型，如 WIFI、MOBILE；无网络时为 unknown
     */
    public static String getNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "unknown" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
