/*
 * Runs HTTP requests off the UI thread and returns the outcome on it. execute may first show a
 * non-cancellable progress dialog, then queues the static request method on a shared pool; when it
 * ends, the dialog is closed and getMsg gets the status and body on the UI thread. request can
 * also be called directly as a blocking call: it URL-encodes params, sends them in the query for
 * GET or as the form body for POST, and retries failed attempts.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP 请求：在共享线程池中执行 GET（参数加到 query）或表单 POST，结果经 runOnUiThread 交给 AsyncHttpResponse
 */
public class HttpTask {
    /**
     * Shared by every HttpTask, so at most four requests run at once and the rest queue; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "HttpTask");
        t.setDaemon(true);
        return t;
    });

    private final Activity activity;
    private final AsyncHttpResponse response;
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private boolean post;
    /**
     * Total attempts; request treats zero or less as one.
     */
    private int retiesTimes = 1;
    private boolean showProgressDialog = true;
    private ProgressDialog dialog;

    public HttpTask(Activity activity, AsyncHttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpTask setPost(boolean post) {
        this.post = post;
        return this;
    }

    public HttpTask setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /** 总尝试次数，默认 1（不重试） */
    public HttpTask setRetiesTimes(int retiesTimes) {
        this.retiesTimes = retiesTimes;
        return this;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public void execute() {
        executeOnHttpTaskExecutor();
    }

    public void executeOnHttpTaskExecutor() {
        if (showProgressDialog) {
            activity.runOnUiThread(() -> {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCancelable(false);
                dialog.show();
            });
        }
        EXECUTOR.execute(() -> {
            // A one-slot array lets the static request method return the status beside the body.
            final int[] status = new int[1];
            final String body = request(url, params, post, headers, retiesTimes, status);
            activity.runOnUiThread(() -> {
                // Null when showProgressDialog is false; the dialog is only touched on the UI
                // thread.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                response.getMsg(status[0], body);
            });
        });
    }

    /**
     * 同步请求，最多 tries 次：status[0] 为 1（HTTP 200）、其它 HTTP 状态码或 -1（异常）；返回响应体或错误信息
     */
    public static String request(String url, Map<String, String> params, boolean post, Map<String, String> headers,
                                 int tries, int[] status) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Each key and value is UTF-8 URL-encoded, null as empty, so {a="x y"} gives
                // a=x+y.
                query.append(UrlUtil.encode(e.getKey())).append('=').append(UrlUtil.encode(e.getValue()));
            }
        }
        // GET adds the query with the right separator, e.g. "h/p?k=1" plus a=2 gives
        // "h/p?k=1&a=2"; POST keeps the URL and sends the query as the body.
        String target = post || query.length() == 0 ? url : url + UrlUtil.separator(url) + query;
        int code = -1;
        String body = null;
        // Non-200 answers and exceptions are both retried; with tries 3, two 500 answers followed
        // by a 200 return on the third attempt.
        for (int i = 0; i < Math.max(1, tries); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(AccessHttpService.connectTimeout);
                conn.setReadTimeout(AccessHttpService.readTimeout);
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        if (e.getValue() != null) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                }
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Set after the caller's headers, so it replaces any Content-Type they passed.
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(query.toString().getBytes("UTF-8"));
                    os.close();
                }
                code = conn.getResponseCode();
                // Codes of 400 and up are read from the error stream, which can be null; read then
                // gives an empty string.
                body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                if (code == 200) {
                    status[0] = 1;
                    return body;
                }
                LogUtil.w("HttpTask", "http " + code + " " + url);
            } catch (Exception e) {
                // Resets any earlier HTTP code, so the status reported at the end always comes
                // from the last attempt.
                code = -1;
                body = e.toString();
                LogUtil.w("HttpTask", "try " + (i + 1) + " failed " + url + ": " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Reached only when no attempt got 200: status is the last HTTP code or -1, with that
        // response's text or the exception text.
        status[0] = code;
        return body;
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Collects all chunks before decoding once as UTF-8, so a multi-byte character split
        // across two reads stays intact.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
