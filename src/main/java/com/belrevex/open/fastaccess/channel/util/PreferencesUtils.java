/*
 * Reads and writes string and int values in one private SharedPreferences file, opened on each
 * call through prefs.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps across starts, in one SharedPreferences file.
 */
public class PreferencesUtils {

    private static final String FILE_NAME = "fastaccess_preferences";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key) {
        return getString(ctx, key, null);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return prefs(ctx).getString(key, defaultValue);
    }

    public static boolean putString(Context ctx, String key, String value) {
        // commit writes synchronously and returns whether the write reached storage, so the caller
        // sees a failure but the calling thread waits.
        return prefs(ctx).edit().putString(key, value).commit();
    }

    public static int getInt(Context ctx, String key) {
        // Missing keys read as -1 here, while the one-key string form reads as null.
        return getInt(ctx, key, -1);
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return prefs(ctx).getInt(key, defaultValue);
    }

    public static boolean putInt(Context ctx, String key, int value) {
        return prefs(ctx).edit().putInt(key, value).commit();
    }
}
