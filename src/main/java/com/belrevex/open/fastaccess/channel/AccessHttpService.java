/*
 * Holds process-wide HTTP settings and device identity for SDK requests. init stores the timeouts
 * and retry count, loads or creates the udid file and fills HEADERS with device and channel
 * fields. doGet merges those headers with per-call ones and runs a synchronous request through
 * HttpTask. setSignInfo adds udid, channel, product, the current time and an MD5 over their
 * concatenation. All state is static, so the whole process shares one udid and one header map.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.util.CacheUtil;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * SDK 请求的设置（超时、重试）、设备标识（udid 缓存文件、IMEI）与同步 GET
 */
public class AccessHttpService {
    private static final String TAG = "AccessHttpService";
    /**
     * Key handed to CacheUtil.getCachePath to locate the udid file.
     */
    private static final String UDID_KEY = "udid_file_";

    // 毫秒，HttpTask 也使用；init 前为默认值
    public static volatile int connectTimeout = 20000;
    public static volatile int readTimeout = 12000;
    /**
     * Passed unchanged to HttpTask.request on every doGet; it stays 1 until init replaces it.
     */
    private static volatile int retries = 1;

    /**
     * An empty udid means not loaded: getDeviceId0 reads the file again while it stays empty, so a
     * failed load is retried on the next call.
     */
    private static volatile String udid = "";
    private static volatile String imei = "";
    // 设备标识请求头，随 doGet 发送
    private static final Map<String, String> HEADERS = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * 用户同意协议后调用：保存超时与重试次数（总尝试次数），读取或创建 udid 缓存文件
     */
    public static void init(Context context, BuildPackageInfo info, int connectTimeout, int readTimeout, int retries) {
        AccessHttpService.connectTimeout = connectTimeout;
        AccessHttpService.readTimeout = readTimeout;
        AccessHttpService.retries = retries;
        // udid is loaded before fillDeviceInfo because fillDeviceInfo copies it into HEADERS.
        udid = loadUdid(context);
        fillDeviceInfo(context, info);
    }

    /** 重新读取设备标识（如权限结果之后） */
    public static void setDeviceId(Activity activity, BuildPackageInfo info) {
        // Refreshes udid only if it is still empty, then fillDeviceInfo rewrites every device
        // header, including a freshly read imei.
        getDeviceId0(activity, info);
        fillDeviceInfo(activity, info);
    }

    /** 设备唯一标识 udid；同意协议后才会调用，缓存文件存在时不再弹协议 */
    public static String getDeviceId0(Context context, BuildPackageInfo info) {
        if (TextUtils.isEmpty(udid)) {
            udid = loadUdid(context);
        }
        return udid;
    }

    public static String getUDID() {
        return udid;
    }

    public static String getIMEI() {
        return imei;
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            LogUtil.e(TAG, "getVersionCode", e);
            // If the package lookup throws, "unknown" is returned and later sent as the
            // versionCode header.
            return "unknown";
        }
    }

    /** 去掉空白和字母、数字、. - _ * : 以外的字符 */
    public static String removeSpecialChar(String s) {
        // Example: " ab c#1.2 " becomes "abc1.2"; null becomes "".
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9._*:\\-]", "");
    }

    /** 已保存的设备数据（udid、imei、androidId、oaid...），没有时为 unknown */
    public static String getData(String key) {
        String value = HEADERS.get(key);
        // A missing key and an empty value both give "unknown", so oaid and aaid, stored as "",
        // read back as unknown.
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    /**
     * Returns the shared map itself, so a write to it changes what every later doGet sends.
     */
    public static Map<String, String> getHeaders() {
        return HEADERS;
    }

    /**
     * 加上请求身份签名：udid、channelId、productId、time 及它们的 md5
     */
    public static Map<String, String> setSignInfo(Context context, Map<String, String> headers) {
        // buildPackageInfo and its channel info must be set, or this throws NullPointerException.
        // Example: udid "u", channel 3, product 7, time 1000 give sign = md5("u371000").
        BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
        String id = getDeviceId0(context, info);
        String channelId = String.valueOf(info.getChannelInfo().getId());
        String productId = String.valueOf(info.getProductId());
        String time = String.valueOf(System.currentTimeMillis());
        headers.put("udid", id);
        headers.put("channelId", channelId);
        headers.put("productId", productId);
        headers.put("time", time);
        headers.put("sign", md5(id + channelId + productId + time));
        return headers;
    }

    public static String doGet(String url) {
        return doGet(url, null, null);
    }

    /** 同步 GET（按 init 的重试次数），成功返回响应体，失败返回 null */
    public static String doGet(String url, Map<String, String> params, Map<String, String> headers) {
        // Per-call headers overwrite shared headers of the same name.
        Map<String, String> all = new HashMap<String, String>(HEADERS);
        if (headers != null) {
            all.putAll(headers);
        }
        // HttpTask fills status as an out-parameter; only 1 counts as success, and any other value
        // logs the body and yields null.
        int[] status = new int[1];
        String body = HttpTask.request(url, params, false, all, retries, status);
        if (status[0] != 1) {
            LogUtil.w(TAG, "doGet failed " + status[0] + ": " + body);
            return null;
        }
        return body;
    }

    private static void fillDeviceInfo(Context context, BuildPackageInfo info) {
        imei = readImei(context);
        HEADERS.put("udid", udid);
        HEADERS.put("imei", imei);
        // String.valueOf turns a null ANDROID_ID into the text "null" rather than a null header
        // value.
        HEADERS.put("androidId", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        // oaid/aaid 来自移动安全联盟 SDK，本项目没有，留空
        HEADERS.put("oaid", "");
        HEADERS.put("aaid", "");
        HEADERS.put("versionCode", getVersionCode(context));
        // info must be non-null with channel info set; an unset channel id, being an Integer,
        // becomes the text "null".
        HEADERS.put("channelId", String.valueOf(info.getChannelInfo().getId()));
        HEADERS.put("productId", String.valueOf(info.getProductId()));
    }

    /** 读 udid 缓存文件；没有文件时生成并写入 */
    private static String loadUdid(Context context) {
        File file = new File(CacheUtil.getCachePath(context, UDID_KEY));
        try {
            if (file.exists()) {
                String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
                // A file that exists but is blank is treated as absent and overwritten with a new
                // UUID.
                if (!saved.isEmpty()) {
                    return saved;
                }
            }
            String id = UUID.randomUUID().toString();
            Files.write(file.toPath(), id.getBytes("UTF-8"));
            return id;
        } catch (Exception e) {
            LogUtil.e(TAG, "udid file " + file, e);
            // Any read or write failure is logged and returns "", which leaves udid empty so
            // getDeviceId0 tries again.
            return "";
        }
    }

    /** Android 10（API 29）起不允许读 IMEI，返回 "" */
    @SuppressWarnings("deprecation")
    private static String readImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            LogUtil.w(TAG, "getIMEI: " + e);
            return "";
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // Each digest byte becomes two lowercase hex digits, 32 characters in all; a
                // negative byte such as -1 prints as "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 must exist on every Java platform, so this only turns checked
            // exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
