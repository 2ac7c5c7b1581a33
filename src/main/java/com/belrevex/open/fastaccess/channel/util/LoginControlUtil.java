package com.belrevex.open.fastaccess.channel.util;

/**
 * The "cd2" login frequency rule: a login less than 2000 ms after the last one that passed is refused.
 */
public class LoginControlUtil {

    private static final long LOGIN_INTERVAL_MS = 2000;
    private static long lastPassTime;

    public static synchronized boolean check() {
        long now = System.currentTimeMillis();
        // A lastPassTime of 0 means no login has passed yet. Refused attempts do not move the
        // window: with passes at 0 and 2000 ms, an attempt at 1999 ms is refused.
        if (lastPassTime != 0 && now - lastPassTime < LOGIN_INTERVAL_MS) {
            return false;
        }
        lastPassTime = now;
        return true;
    }
}
