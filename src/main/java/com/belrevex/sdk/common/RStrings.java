/*
 * Keeps two static text tables, Chinese and English, keyed by language, plus one current table
 * that get reads from and that the whole process shares. Until init runs, current is the Chinese
 * table. init swaps in the table for the given language key and falls back to "zh_CN" when the key
 * is null or not in TABLES, so init("fr_FR") leaves the Chinese texts in place.
 */
package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's UI texts by language key (the key switchLanguage saves, e.g. "zh_CN").
 * Unknown or empty languages use the Chinese table; an unknown text key returns the key itself.
 */
public class RStrings {

    private static final String DEFAULT_LANGUAGE = "zh_CN";
    /**
     * Filled once in the static block below and not changed afterwards by this class; each inner
     * map goes from a text key to the text in that language.
     */
    private static final Map<String, Map<String, String>> TABLES = new HashMap<String, Map<String, String>>();
    /**
     * Static, so one language applies to every caller in the process until the next init call.
     */
    private static Map<String, String> current;

    static {
        Map<String, String> zh = new HashMap<String, String>();
        // Both languages keep the %d placeholder so the caller can format in the length limit,
        // e.g. String.format(text, 100) gives a limit of 100 characters.
        zh.put("Key_Callback_Length", "callbackInfo长度不能超过%d个字符");
        zh.put("Key_Confirm", "确定");
        zh.put("Key_Data_Json_Err", "数据格式错误，请传入正确的JSON");
        zh.put("Key_Exit", "退出");
        zh.put("Key_Network_Error", "网络异常，请稍后重试");
        zh.put("Key_Network_Setting", "网络不可用，请检查网络设置");
        zh.put("Key_Not_Init", "SDK未初始化，请稍后再试");
        zh.put("Key_Notice", "公告");
        zh.put("Key_Opt_Freq", "操作过于频繁，请稍后再试");
        zh.put("Key_Pay_Close", "充值暂未开放");
        zh.put("Key_Remind", "提示");
        zh.put("Key_Setting", "设置");
        zh.put("Key_Validate_Fail", "登录验证失败");
        TABLES.put(DEFAULT_LANGUAGE, zh);
        Map<String, String> en = new HashMap<String, String>();
        en.put("Key_Callback_Length", "callbackInfo must not be longer than %d characters");
        en.put("Key_Confirm", "OK");
        en.put("Key_Data_Json_Err", "Bad data, please pass valid JSON");
        en.put("Key_Exit", "Exit");
        en.put("Key_Network_Error", "Network error, please try again later");
        en.put("Key_Network_Setting", "No network, please check the network settings");
        en.put("Key_Not_Init", "SDK not initialised, please try again later");
        en.put("Key_Notice", "Notice");
        en.put("Key_Opt_Freq", "Too frequent, please try again later");
        en.put("Key_Pay_Close", "Payment is not open yet");
        en.put("Key_Remind", "Reminder");
        en.put("Key_Setting", "Settings");
        en.put("Key_Validate_Fail", "login validation failed");
        TABLES.put("en_US", en);
        // Chinese applies before any init call, so get never reads a null table.
        current = zh;
    }

    public static void init(String language) {
        Map<String, String> table = language == null ? null : TABLES.get(language);
        current = table != null ? table : TABLES.get(DEFAULT_LANGUAGE);
    }

    public static String get(String key) {
        String text = current.get(key);
        // A key missing from the current table comes back unchanged, e.g. get("Key_Unknown")
        // returns "Key_Unknown", so a missing translation shows the key instead of failing.
        return text != null ? text : key;
    }
}
