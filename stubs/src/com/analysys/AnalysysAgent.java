/*
 * Unlike the Analysys SDK, which stores events locally and uploads them in batches, this stub
 * posts each event and each profile set on its own, once; a failed post is only logged and its
 * data is dropped.
 */
package com.analysys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Analysys (易观方舟) Android analytics SDK, whose artifact the registry does not
 * have. Only the calls AnalyseSysUtil makes. It keeps the config, alias and profile and sends each
 * tracked event and each profile set as one JSON POST
 * {"event","alias","appKey","properties","profile"} to the upload URL, in order, off the calling
 * thread; failures are logged. Without an upload URL it only keeps.
 */
public class AnalysysAgent {

    private static final String TAG = "AnalysysAgent";
    private static final String PROFILE_SET = "$profile_set";

    private static AnalysysConfig config;
    private static int debugMode;
    private static String alias;
    private static String uploadUrl;
    private static final Map<String, Object> profile = new LinkedHashMap<String, Object>();

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AnalysysAgent");
            t.setDaemon(true);
            return t;
        }
    });

    public static void setDebugMode(Context context, int mode) {
        debugMode = mode;
    }

    public static void init(Context context, AnalysysConfig analysysConfig) {
        // Only the config is kept here, and only its app key is ever read, so settings such as
        // crash tracking have no effect, unlike the SDK's init, which acts on them.
        config = analysysConfig;
    }

    public static void alias(Context context, String aliasId) {
        alias = aliasId;
    }

    public static void setUploadURL(Context context, String url) {
        uploadUrl = url;
    }

    public static void profileSet(Context context, String key, Object value) {
        Map<String, Object> property = new HashMap<String, Object>();
        property.put(key, value);
        profileSet(context, property);
    }

    public static void profileSet(Context context, Map<String, Object> property) {
        synchronized (profile) {
            profile.putAll(property);
        }
        send(PROFILE_SET, property);
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
        send(eventName, properties);
    }

    private static void send(String eventName, Map<String, Object> properties) {
        final String url = uploadUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject body = new JSONObject(true);
        body.put("event", eventName);
        body.put("alias", alias);
        body.put("appKey", config == null ? null : config.getAppKey());
        body.put("properties", properties == null ? new HashMap<String, Object>() : new HashMap<String, Object>(properties));
        synchronized (profile) {
            body.put("profile", new LinkedHashMap<String, Object>(profile));
        }
        // Serialised here, so later changes to the caller's map do not reach the upload.
        final String json = JSON.toJSONString(body);
        if (debugMode != 0) {
            Log.d(TAG, "send " + json);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                post(url, json);
            }
        });
    }

    private static void post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                Log.w(TAG, "upload failed, http " + code + ": " + url);
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
