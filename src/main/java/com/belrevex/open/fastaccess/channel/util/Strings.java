/*
 * Small string helpers: a null-or-empty test and formatting of a device model for use in a URL.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Strings {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The phone model for BI: spaces removed, then URL-encoded (UTF-8).
     */
    public static String formatPhoneString(String model) throws UnsupportedEncodingException {
        // Null gives ""; "AB C" becomes "ABC", and any remaining characters outside the URL-safe
        // set are percent-encoded.
        if (model == null) {
            return "";
        }
        return URLEncoder.encode(model.replace(" ", ""), "UTF-8");
    }
}
