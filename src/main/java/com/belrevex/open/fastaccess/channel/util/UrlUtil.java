/*
 * URL helpers used by HttpTask and others: UTF-8 encoding with null as empty, separator choice,
 * and appending a uuid or a ready-made parameter map to a URL.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class UrlUtil {

    /**
     * 加上唯一的请求 id 参数 uuid
     */
    public static String addUUID(String url) {
        // The random UUID's dashes are removed, leaving 32 hex characters, so "p" becomes
        // "p?uuid=" followed by them.
        return url + separator(url) + "uuid=" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 放入 UTF-8 URL 编码后的值，null 记为 ""
     */
    public static void putAndUrlEncode(Map<String, String> params, String key, String value) {
        params.put(key, encode(value));
    }

    /**
     * url 后接 k=v&k=v（值须已编码）
     */
    public static String getCompleteUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are appended as given, so they must already be encoded; a null value
            // becomes empty, and an empty map returns url unchanged.
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.length() == 0 ? url : url + separator(url) + sb;
    }

    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform is required to support UTF-8, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /** 已以 ? 或 & 结尾时不再加分隔符 */
    static String separator(String url) {
        if (url.endsWith("?") || url.endsWith("&")) {
            return "";
        }
        // E.g. "p" gives ?, "p?a=1" gives &.
        return url.contains("?") ? "&" : "?";
    }
}
