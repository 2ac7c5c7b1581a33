package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

public class AppUtils {

    private static Context appContext;

    /** Keeps the application context (not the activity, so it is not leaked). */
    public static void init(Context context) {
        // Falls back to the given context when no application context is returned. getContext() is
        // null until init runs.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
