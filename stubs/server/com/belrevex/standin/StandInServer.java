package com.belrevex.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain stand-in for the game's servers the SDK talks to, for tests and local runs; it is not
 * the real servers and holds everything in memory: access (/login, /server), charge
 * (/charge/saveCallbackInfo.hl; a charge notice goes out only when sendChargeNotice is called),
 * BI (/bi...), analytics (/analytics), the agreement and customer-service pages, and the notify
 * socket that HClient logs in to (one JSON object per line). Settings: stubs/server/standin.json,
 * read from the working directory. Binds 127.0.0.1 only. HTTP is read off a plain ServerSocket
 * so that raw characters in a query string, which com.sun.net.httpserver refuses with 400, are
 * still read.
 */
public class StandInServer {

    static final String SETTINGS = "stubs/server/standin.json";
    private static final String SUCCESS = rv("SUCCESS", "成功", null);
    private static final String TOKEN_INVALID = rv("TOKEN_INVALID", "登录已失效，请重新登录", null);

    private JSONObject settings;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Long> uids = new HashMap<>();
    private long nextUid = 10001;
    private final Map<String, String> tokens = new HashMap<>(); // token -> account
    private final Map<Long, List<String>> selected = new HashMap<>(); // uid -> server ids, latest first
    private final List<Map<String, String>> gameInfos = new ArrayList<>();
    private final List<Map<String, String>> packageInfos = new ArrayList<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<Long, Conn> connections = new HashMap<>();
    private final List<String> requests = new ArrayList<>(), biRequests = new ArrayList<>(), analyticsRequests = new ArrayList<>();
    private JSONObject initValue;
    private String initAnswer;
    private String loginByChannelCode, loginByChannelDesc;
    private ServerSocket http, notify;
    private static volatile StandInServer running;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("stand-in servers on 127.0.0.1: http " + server.http.getLocalPort()
                + ", notify " + server.notify.getLocalPort());
        Thread.currentThread().join();
    }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.settings = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8), Feature.OrderedField);
        JSONObject fileAccounts = s.settings.getJSONObject("accounts");
        for (String account : fileAccounts.keySet()) {
            s.accounts.put(account, fileAccounts.getString(account));
            s.uid(account);
        }
        s.reset();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        s.http = new ServerSocket(s.settings.getIntValue("httpPort"), 50, loopback);
        s.notify = new ServerSocket(s.settings.getIntValue("notifyPort"), 50, loopback);
        s.accept(s.http, true);
        s.accept(s.notify, false);
        running = s;
        return s;
    }

    /** The server start() last started, or null after stop(). */
    public static StandInServer get() {
        return running;
    }

    public void stop() {
        if (running == this) running = null;
        closeQuietly(http);
        closeQuietly(notify);
        synchronized (this) {
            for (Conn conn : connections.values()) closeQuietly(conn.socket);
            connections.clear();
        }
        pool.shutdownNow();
    }

    // ---- test hooks

    /** Restores the settings (init answer and value, loginByChannel code) and clears the records. */
    public synchronized void reset() {
        initValue = JSON.parseObject(settings.getJSONObject("initConfig").toJSONString(), Feature.OrderedField);
        initAnswer = null;
        loginByChannelCode = null;
        loginByChannelDesc = null;
        requests.clear();
        biRequests.clear();
        analyticsRequests.clear();
    }

    /** getInitConfig.hl answers this raw body until reset; null answers normally again. */
    public synchronized void setInitAnswer(String rawBodyOrNull) { initAnswer = rawBodyOrNull; }

    /** Changes a field of the init config value; a null value leaves the field out. */
    public synchronized void putInitValue(String key, Object value) { initValue.put(key, value); }

    /** loginByChannel.hl answers this code until reset. */
    public synchronized void setLoginByChannelCode(String code, String desc) {
        loginByChannelCode = code;
        loginByChannelDesc = desc;
    }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }
    public synchronized List<String> biRequests() { return new ArrayList<>(biRequests); }
    public synchronized List<String> analyticsRequests() { return new ArrayList<>(analyticsRequests); }

    public synchronized List<Map<String, String>> getSavedGameInfo(Long uid) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> info : gameInfos) {
            if (String.valueOf(uid).equals(info.get("uid"))) found.add(info);
        }
        return found;
    }

    public synchronized List<Map<String, String>> packageInfos() { return new ArrayList<>(packageInfos); }
    public synchronized JSONObject getOrder(String orderId) { return orders.get(orderId); }
    public synchronized boolean isConnected(Long uid) { return connections.containsKey(uid); }

    /** Pushes the kept order, status "success", to the notify connection of the order's uid. */
    public boolean sendChargeNotice(String orderId) {
        JSONObject notice = new JSONObject(true);
        Conn conn;
        synchronized (this) {
            JSONObject order = orders.get(orderId);
            conn = order == null ? null : connections.get(order.getLong("uid"));
            if (conn == null) return false;
            notice.put("type", "charge");
            notice.putAll(order);
            notice.put("productId", conn.login.getInteger("productId"));
            notice.put("status", "success");
        }
        return conn.send(notice.toJSONString());
    }

    // ---- HTTP

    private synchronized String[] answer(String path, String query, String body, String clientIp) {
        requests.add(path);
        Map<String, String> p = new LinkedHashMap<>();
        parse(query, p);
        if (!body.isEmpty() && !body.startsWith("{")) parse(body, p); // a JSON body is only recorded
        String record = path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        if (path.equals("/bi") || path.startsWith("/bi/")) {
            biRequests.add(record);
            return json(SUCCESS);
        }
        if (path.equals("/analytics")) {
            analyticsRequests.add(record);
            return json(SUCCESS);
        }
        if (path.endsWith(".html") && (path.startsWith("/agreement/") || path.equals("/customerService.html"))) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            return new String[]{"200 OK", "text/html;charset=UTF-8",
                    "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>"};
        }
        switch (path) {
            case "/login/getInitConfig.hl":
                return json(initAnswer != null ? initAnswer : rv("SUCCESS", "成功", initValue(clientIp)));
            case "/login/register.hl":
                return json(register(p));
            case "/login/testLogin.hl":
                String passport = p.get("passport");
                if (!accounts.containsKey(passport) || !Objects.equals(accounts.get(passport), p.get("password"))) {
                    return json(rv("PASSWORD_ERROR", "用户名或密码错误", null));
                }
                return json(rv("SUCCESS", "成功", login(passport)));
            case "/login/loginByChannel.hl":
                if (loginByChannelCode != null) {
                    return json(rv(loginByChannelCode, loginByChannelDesc, null));
                }
                String channelUid = p.get("channelUid");
                if (channelUid == null || !channelUid.equals(tokens.get(p.get("sessionId")))) {
                    return json(rv("USER_VALIDATE_FAILED", "用户验证失败", null));
                }
                return json(rv("SUCCESS", "成功", login(channelUid)));
            case "/login/saveGameInfo.hl":
                if (!valid(p)) {
                    return json(TOKEN_INVALID);
                }
                gameInfos.add(p);
                return json(SUCCESS);
            case "/login/submitPackageInfo.hl":
                packageInfos.add(p);
                return json(SUCCESS);
            case "/server/getServerList.hl":
                return json(serverList(p));
            case "/server/selectServer.hl":
                return json(selectServer(p));
            case "/charge/saveCallbackInfo.hl":
                return new String[]{"200 OK", "text/plain;charset=UTF-8", saveCallbackInfo(p)};
            default:
                return new String[]{"404 Not Found", "text/plain;charset=UTF-8", "not found"};
        }
    }

    private JSONObject initValue(String clientIp) {
        JSONObject value = new JSONObject(true);
        value.putAll(initValue);
        if (!value.containsKey("clientIp")) value.put("clientIp", clientIp); // a putInitValue wins
        if (!value.containsKey("clientNotifyServer")) value.put("clientNotifyServer", settings.getString("notifyHost") + ":" + settings.getIntValue("notifyPort"));
        return value;
    }

    private String register(Map<String, String> p) {
        String account = p.get("account");
        if (account == null || account.isEmpty()) {
            return rv("PARAM_ERROR", "账号不能为空", null);
        }
        if (accounts.containsKey(account)) {
            return rv("ACCOUNT_EXIST", "账号已存在", null);
        }
        accounts.put(account, p.get("password"));
        uid(account);
        JSONObject value = new JSONObject();
        value.put("account", account);
        return rv("SUCCESS", "注册成功", value);
    }

    /** A UserLoginResponse with a new token for the account. */
    private JSONObject login(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JSONObject user = new JSONObject(true);
        user.put("uid", uid(account));
        user.put("accessToken", token);
        user.put("channelUid", account);
        user.put("channel", "fastaccess");
        user.put("nickName", account);
        return user;
    }

    private String serverList(Map<String, String> p) {
        if (!valid(p)) {
            return TOKEN_INVALID;
        }
        JSONArray userServers = new JSONArray();
        for (String id : selected.getOrDefault(toLong(p.get("uid")), new ArrayList<String>())) {
            userServers.add(server(id));
        }
        JSONObject value = new JSONObject(true);
        value.put("userServerList", userServers);
        value.put("serverList", settings.getJSONArray("servers"));
        return rv("SUCCESS", "成功", value);
    }

    private String selectServer(Map<String, String> p) {
        if (!valid(p)) {
            return TOKEN_INVALID;
        }
        String id = p.get("serverId");
        if (server(id) == null) {
            return rv("SERVER_NOT_EXIST", "服务器不存在", null);
        }
        List<String> ids = selected.computeIfAbsent(toLong(p.get("uid")), k -> new ArrayList<>());
        ids.remove(id);
        ids.add(0, id);
        return SUCCESS;
    }

    private String saveCallbackInfo(Map<String, String> p) {
        String id = p.get("id");
        if (id == null || id.isEmpty()) {
            return "fail";
        }
        String callbackInfo = p.get("callbackInfo");
        Long uid = toLong(p.get("uid"));
        if (uid == null && callbackInfo != null) {
            uid = toLong(callbackInfo.split("\\|")[0]);
        }
        JSONObject order = new JSONObject(true);
        order.put("orderId", id);
        order.put("uid", uid);
        order.put("amount", toLong(p.get("amount")));
        order.put("itemName", p.get("itemName"));
        order.put("callbackInfo", callbackInfo);
        orders.put(id, order);
        return "ok";
    }

    private JSONObject server(String id) {
        for (Object server : settings.getJSONArray("servers")) {
            if (((JSONObject) server).getString("serverId").equals(id)) return (JSONObject) server;
        }
        return null;
    }

    private boolean valid(Map<String, String> p) { return valid(toLong(p.get("uid")), p.get("accessToken")); }

    private boolean valid(Long uid, String token) {
        String account = tokens.get(token);
        return account != null && uid != null && uid.equals(uids.get(account));
    }

    private Long uid(String account) { return uids.computeIfAbsent(account, a -> nextUid++); }

    private static String rv(String code, String desc, Object value) {
        JSONObject rv = new JSONObject(true);
        rv.put("code", code);
        rv.put("group", "standin");
        rv.put("desc", desc);
        rv.put("value", value);
        return JSON.toJSONString(rv, SerializerFeature.DisableCircularReferenceDetect); // no "$ref" for a repeated server
    }

    private static String[] json(String body) { return new String[]{"200 OK", "application/json;charset=UTF-8", body}; }

    private static Long toLong(String s) {
        try { return Long.valueOf(s.trim()); } catch (RuntimeException e) { return null; }
    }

    /** Adds the pairs of a query or form body, decoded; a value that does not decode is kept raw. */
    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) { /* kept raw */ }
            into.put(key, value);
        }
    }

    private void accept(ServerSocket server, boolean isHttp) {
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> { if (isHttp) serveHttp(socket); else serveNotify(socket); });
                } catch (IOException e) {
                    // closed by stop()
                } catch (RuntimeException e) {
                    return; // pool shut down
                }
            }
        });
    }

    /** One request per connection (Connection: close); the request line is taken as UTF-8. */
    private void serveHttp(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.lastIndexOf(' ') <= requestLine.indexOf(' ')) {
                return;
            }
            int length = 0;
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(header.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            // the target lies between the first and the last space, so raw spaces in it survive
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
            int q = target.indexOf('?');
            String[] answer = answer(q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1),
                    new String(body, StandardCharsets.UTF_8), s.getInetAddress().getHostAddress());
            byte[] out = answer[2].getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + answer[0] + "\r\nContent-Type: " + answer[1] + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            System.err.println("standin http: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    // ---- notify socket

    private void serveNotify(Socket socket) {
        Long uid = null;
        Conn conn = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            JSONObject login;
            try { login = JSON.parseObject(in.readLine()); } catch (RuntimeException e) { login = null; }
            conn = new Conn(socket, login);
            synchronized (this) {
                if (login != null && "login".equals(login.getString("type"))) {
                    uid = toLong(login.getString("uid"));
                }
                if (!valid(uid, login == null ? null : login.getString("accessToken"))) {
                    uid = null;
                    conn.send("{\"type\":\"login\",\"code\":\"TOKEN_INVALID\",\"desc\":\"登录已失效\"}");
                    return;
                }
                conn.send("{\"type\":\"login\",\"code\":\"SUCCESS\"}");
                connections.put(uid, conn);
            }
            while (in.readLine() != null) {
                // kept open until the client leaves
            }
        } catch (IOException e) { /* dropped */ } finally {
            synchronized (this) {
                if (uid != null) {
                    connections.remove(uid, conn);
                }
            }
            closeQuietly(socket);
        }
    }

    private static final class Conn {
        final Socket socket;
        final JSONObject login;
        private final Writer out;
        Conn(Socket socket, JSONObject login) throws IOException {
            this.socket = socket;
            this.login = login;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized boolean send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
                return true;
            } catch (IOException e) { return false; }
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
