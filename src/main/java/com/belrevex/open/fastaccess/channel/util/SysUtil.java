/*
 * Static helpers that read device and app facts: package and version data, memory and storage
 * sizes formatted for display, screen pixels, a CPU name from /proc/cpuinfo, and checks for a
 * light sensor and for su binaries. Two methods keep state, so their results depend on call order:
 * isFirstOpen stores a flag through PreferencesUtils and isFastDoubleClick keeps a static
 * timestamp.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts for BI and the first-open report.
 */
public class SysUtil {

    private static final String FIRST_OPEN_KEY = "hl_first_open";
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /** True only the first time it is ever called on this install. */
    public static boolean isFirstOpen(Context context) {
        // The key defaults to 0, so the first call sees 0, writes 1 and returns true; later calls
        // return false, also after restarts, since the value is stored.
        if (PreferencesUtils.getInt(context, FIRST_OPEN_KEY, 0) != 0) {
            return false;
        }
        PreferencesUtils.putInt(context, FIRST_OPEN_KEY, 1);
        return true;
    }

    public static Map<String, String> getPackageInfo(Context context) {
        // packageName is always present; the other keys are missing if the package lookup throws.
        Map<String, String> map = new HashMap<String, String>();
        map.put("packageName", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("versionName", pi.versionName);
            // From API 28 the long version code is used; older releases only have the int field.
            map.put("versionCode", String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode));
            map.put("firstInstallTime", String.valueOf(pi.firstInstallTime));
            map.put("lastUpdateTime", String.valueOf(pi.lastUpdateTime));
        } catch (Exception e) {
            LogUtil.e("getPackageInfo", e);
        }
        return map;
    }

    /** {total, available} memory, formatted. */
    public static String[] getMemoryInfo(Activity activity) {
        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem and availMem are byte counts, turned by Formatter into readable size strings.
        return new String[]{Formatter.formatFileSize(activity, mi.totalMem), Formatter.formatFileSize(activity, mi.availMem)};
    }

    /** Real phones have a light sensor; an emulator usually has none. */
    public static boolean isEmulatorBYLightSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Also true when the sensor service is unavailable.
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /** Screen size as "WxH" in pixels. */
    public static String getRatio(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Takes the first Hardware or model name line and returns the text after its first
                // colon, e.g. "Hardware : ABC" gives "ABC"; with no such line Build.HARDWARE is
                // used, and a read error gives unknown.
                if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
            return Build.HARDWARE == null ? "unknown" : Build.HARDWARE;
        } catch (Exception e) {
            return "unknown";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** type 0: total size of the data dir, else its available size, formatted. */
    public static String getSDCardMemory(Activity activity, int type) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size, both long, so large storage does not overflow; any type
        // other than 0 gives the available size.
        long bytes = type == 0 ? stat.getBlockCountLong() * stat.getBlockSizeLong()
                : stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return Formatter.formatFileSize(activity, bytes);
    }

    public static boolean isRootSystem() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        for (String dir : dirs) {
            // Root is reported when an su file exists in any of these directories.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when called again within 500 ms of the last call that returned false. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call returns false; only false results update
        // it, so calls at 0, 300 and 600 ms give false, true, false.
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
