package com.belrevex.fastaccess.socketclient;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.fataccess.socketcommon.vo.LoginData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the maker's socket client library, written from its callers
 * (ChannelInterfaceProxy.initServerPayCallback). It logs in to the notify server and hands each
 * charge notice to the callback. Protocol, one JSON object per line, UTF-8:
 * client: {"type":"login","uid","accessToken","channel","channelUid","productId"};
 * server: {"type":"login","code":"SUCCESS"} or another code (the client then stops);
 * server: {"type":"charge","orderId","uid","productId","amount","itemName","callbackInfo","status"}.
 * While not stopped, a dropped connection is retried every few seconds; when reconnectMillis
 * pass without a connection the client stops.
 */
public class HClient {

    private static final String TAG = "HClient";
    private static final long RETRY_MILLIS = 3000;
    private static final int CONNECT_TIMEOUT = 10000;

    private final String host;
    private final int port;
    private final LoginData loginData;
    private final long reconnectMillis;
    private final NofityCallback callback;
    private volatile boolean stop;
    private volatile Socket socket;
    private volatile BufferedReader reader;

    public HClient(String host, int port, LoginData loginData, long reconnectMillis, NofityCallback callback) {
        this.host = host;
        this.port = port;
        this.loginData = loginData;
        this.reconnectMillis = reconnectMillis;
        this.callback = callback;
    }

    public void doInit() {
        stop = false;
    }

    /**
     * Opens the connection and sends the login line; the answers are read on the client's own
     * thread. A first connect that fails is retried there like a dropped connection.
     */
    public void connect() {
        try {
            open();
        } catch (IOException e) {
            Log.w(TAG, "connect " + host + ":" + port + " failed: " + e.getMessage());
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "HClient");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stop = true;
        close();
    }

    public boolean isStop() {
        return stop;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    private void open() throws IOException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            JSONObject login = (JSONObject) JSON.toJSON(loginData);
            login.put("type", "login");
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            out.write(login.toJSONString() + "\n");
            out.flush();
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
        if (stop) { // stopped while connecting
            close();
        }
    }

    private void readLoop() {
        long lost = System.currentTimeMillis();
        while (!stop) {
            if (socket != null) {
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        handle(line);
                    }
                } catch (IOException e) {
                    if (!stop) {
                        Log.w(TAG, "connection lost: " + e.getMessage());
                    }
                }
                close();
                lost = System.currentTimeMillis();
                continue;
            }
            long left = lost + reconnectMillis - System.currentTimeMillis();
            if (left <= 0) {
                Log.w(TAG, "no connection to " + host + ":" + port + " for " + reconnectMillis + "ms, stopped");
                stop();
                return;
            }
            try {
                Thread.sleep(Math.min(RETRY_MILLIS, left));
            } catch (InterruptedException e) {
                stop();
                return;
            }
            if (!stop) {
                try {
                    open();
                } catch (IOException e) {
                    Log.w(TAG, "reconnect failed: " + e.getMessage());
                }
            }
        }
    }

    private void handle(String line) {
        try {
            JSONObject message = JSON.parseObject(line);
            String type = message.getString("type");
            if ("login".equals(type)) {
                if (!"SUCCESS".equalsIgnoreCase(message.getString("code"))) {
                    Log.w(TAG, "login refused: " + line);
                    stop();
                }
            } else if ("charge".equals(type)) {
                callback.callback(message.toJavaObject(ChargeOrder.class));
            }
        } catch (Exception e) {
            Log.w(TAG, "bad notice: " + line, e);
        }
    }

    private void close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
