// Stand-in for the app's gateway server (not available): a small working HTTP server on 127.0.0.1 (free port).
// POST/GET .../app/gateway.do takes form or query params, the API name in "at", and answers
// {succ, timeout, message, desData} computed from in-memory state: devices (device.active, push.report),
// app version and system config (settable here), users by phone, SMS codes (printed, not sent), sessions
// (cookie SESSIONID set on login, sent back by NoHttp's cookie store; param "token" also accepted),
// profiles, passwords, feedback, phone-change work orders and bank cards. desData is DES-encrypted only
// after setEncryptKey(key) (a release client). POST .../app/upload.do stores a multipart file, served at
// GET /files/<name>. Also serves /download/<name>.apk, /weex/<name>.js, /web/<name>.html,
// /apps/<appId>.zip (www/index.html + config.json) and /img/<name>.png|.gif.
package com.dalrizo.foracar.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HttpServer hands every request to serve on a pool of daemon threads, and serve picks a handler
 * by path. gateway.do and upload.do first merge query and body params, then do all their work
 * holding this object's lock, which every public setter and reader also takes, so tests can change
 * settings or inspect state while the app is calling in. For gateway.do, call records the API name
 * and resolves the cookie or token to a session; each lookup slides that session's expiry, and an
 * expired one is dropped. It answers timeout true for names in NEED_LOGIN when no live user is
 * found. Otherwise it routes to one handler that reads or changes the in-memory maps and returns a
 * Reply, which gateway wraps into the envelope along with any Set-Cookie. SMS codes are kept one
 * per phone: each send replaces the code, and a correct entry or the fifth wrong one spends it, so
 * tests read it through lastCode before logging in. baseUrl stays null until start binds the port,
 * so the URL helpers need start to run first.
 */
public class GatewayServer {
    public static final String SESSION_COOKIE = "SESSIONID";
    private static final Set<String> NEED_LOGIN = new HashSet<String>(Arrays.asList("auth.logout", "user.info",
            "user.info.change", "user.feedBack", "workorder.phone.change.apply", "workorder.phone.change.submit",
            "bankcard.list", "bankcard.info", "bankcard.save"));
    private static final int MAX_PASSWORD_FAILURES = 5, MAX_CARDS = 5;
    private static final long LOCK_MILLIS = 30 * 60 * 1000L;

    public static class User {
        public String userId, mobile, password, nickName = "", userImg = "", gender = "", realName = "", certNo = "";
        public int failedLogins;
        public long lockedUntil;
    }

    public static class Device {
        public String id, clientKey, appVersion, channel, pushType, pushId, lastUserId;
    }

    public static class Card {
        public String cardId, userId, bankAccount, bankCode, bankName, ownerName, ownerIdNo, mobile, platformId;
    }

    public static class Feedback {
        public String userId, mobile, content, userName, email;
        public long time;
    }

    private static class Code {
        String code, cacheCode, authType;
        long expiresAt;
        int attempts;
        boolean used;
    }

    private static class Session {
        String token, userId;
        long lastSeen;
    }

    private static class WorkOrder {
        String id, userId, status;
    }

    private static class Reply {
        boolean succ = true, timeout;
        String message = "", cookie;
        Map<String, Object> desData = new LinkedHashMap<String, Object>();
    }

    private HttpServer server;
    private ExecutorService pool;
    private String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private int seq = 100000;
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, WorkOrder> workOrders = new HashMap<String, WorkOrder>();
    private final List<Card> cards = new ArrayList<Card>();
    private final List<Feedback> feedback = new ArrayList<Feedback>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<String> calls = new ArrayList<String>();
    private final List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
    private final List<String[]> protocols = new ArrayList<String[]>();
    /** code, name, card number prefix (BIN) */
    private final String[][] banks = {{"ICBC", "工商银行", "622202"}, {"CCB", "建设银行", "621700"},
            {"ABC", "农业银行", "622848"}, {"BOC", "中国银行", "621661"}, {"CMB", "招商银行", "622588"}};
    private String latestVersion = "1.0.0", minVersion = "1.0.0", updateMsg = "", updateUrl = "/download/app.apk";
    private Map<String, Object> splash;
    private String serviceCall = "400-000-0000", encryptKey;
    private long codeTtlMillis = 5 * 60 * 1000L, sessionTtlMillis = 30 * 60 * 1000L;

    public GatewayServer() {
        protocols.add(new String[]{"用户服务协议", "/web/protocol.html"});
        protocols.add(new String[]{"隐私政策", "/web/privacy.html"});
    }

    public static void main(String[] args) {
        System.out.println("[gateway] listening on " + new GatewayServer().start());
    }

    // ---------------------------------------------------------------- lifecycle and settings for tests

    /** Binds 127.0.0.1 on a free port and returns the base URL (gateway: base + "/app/gateway.do"). */
    public synchronized String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "gateway-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
    }

    public synchronized String baseUrl() {
        return baseUrl;
    }

    public String gatewayUrl() {
        return baseUrl() + "/app/gateway.do";
    }

    public String uploadUrl() {
        return baseUrl() + "/app/upload.do";
    }

    /** Absolute URL of a path on this server ("/img/a.png"); absolute URLs are returned unchanged. */
    public synchronized String url(String path) {
        return path == null || !path.startsWith("/") ? path : baseUrl + path;
    }

    /** The latest 6-digit code sent to this phone (null if none). */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Latest version, lowest version still allowed (older clients get forceUpdate) and the update text. */
    public synchronized void setAppVersion(String latest, String minSupported, String message) {
        latestVersion = latest;
        minVersion = minSupported;
        updateMsg = message;
    }

    public synchronized void setUpdateUrl(String urlOrPath) {
        updateUrl = urlOrPath;
    }

    public synchronized void clearTabs() {
        tabs.clear();
    }

    public synchronized void addTab(String tabName, String iconUrl, String touchIconUrl, String tabUrl) {
        addTab(tabName, iconUrl, touchIconUrl, tabUrl, 0, "", "");
    }

    /** Paths starting with "/" are served by this server. additionalType: badge kind (1 icon, 2 dot, 3 count). */
    public synchronized void addTab(String tabName, String iconUrl, String touchIconUrl, String tabUrl,
                                    int additionalType, String additionalCounts, String additionalIconUrl) {
        Map<String, Object> tab = new LinkedHashMap<String, Object>();
        tab.put("tabName", tabName);
        tab.put("iconUrl", iconUrl);
        tab.put("touchIconUrl", touchIconUrl);
        tab.put("tabUrl", tabUrl);
        tab.put("additionalType", additionalType);
        tab.put("additionalCounts", additionalCounts);
        tab.put("additionalIconUrl", additionalIconUrl);
        tab.put("activity", false);
        tabs.add(tab);
    }

    /** Splash image for app.system.config (screenUrl may be a path like "/img/splash.png"). */
    public synchronized void setSplash(String screenUrl, String linkUrl, int splashTime, String splashType) {
        splash = new LinkedHashMap<String, Object>();
        splash.put("screenUrl", screenUrl);
        splash.put("linkUrl", linkUrl);
        splash.put("splashTime", splashTime);
        splash.put("splashType", splashType);
    }

    public synchronized void clearSplash() {
        splash = null;
    }

    public synchronized void clearProtocols() {
        protocols.clear();
    }

    public synchronized void addProtocol(String name, String urlOrPath) {
        protocols.add(new String[]{name, urlOrPath});
    }

    public synchronized void setServiceCall(String phone) {
        serviceCall = phone;
    }

    /** Key of a release client: desData is sent DES-encrypted with it; null (default) sends plain JSON. */
    public synchronized void setEncryptKey(String key) {
        encryptKey = key;
    }

    public synchronized void setCodeTtlMillis(long millis) {
        codeTtlMillis = millis;
    }

    public synchronized void setSessionTtlMillis(long millis) {
        sessionTtlMillis = millis;
    }

    /** Ends every session: the next request needing login answers timeout true. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Registers a user (password may be null: no login password yet). */
    public synchronized User addUser(String phone, String password) {
        User u = users.get(phone);
        if (u == null) u = newUser(phone);
        u.password = password;
        return u;
    }

    public synchronized void setRealName(String phone, String realName, String certNo) {
        User u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("unknown user " + phone);
        u.realName = realName;
        u.certNo = certNo;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized boolean isLoggedIn(String phone) {
        User u = users.get(phone);
        long now = System.currentTimeMillis();
        for (Session s : sessions.values())
            if (u != null && u.userId.equals(s.userId) && now - s.lastSeen <= sessionTtlMillis) return true;
        return false;
    }

    /** A device by the client's own id (param deviceId/imei) or by the id device.active handed out. */
    public synchronized Device device(String clientKeyOrId) {
        for (Device d : devices.values())
            if (d.clientKey.equals(clientKeyOrId) || d.id.equals(clientKeyOrId)) return d;
        return null;
    }

    public synchronized List<Card> cards(String phone) {
        User u = users.get(phone);
        return u == null ? new ArrayList<Card>() : cardsOf(u);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<Feedback>(feedback);
    }

    /** API names received so far, in order ("upload" for upload.do). */
    public synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Serves {@code data} at /files/name; returns its URL. */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl + "/files/" + name;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name;
            if (path.endsWith("/app/gateway.do")) {
                gateway(ex);
            } else if (path.endsWith("/app/upload.do")) {
                upload(ex);
            } else if ((name = name(path, "/files/", "")) != null) {
                byte[] data = file(name);
                if (data == null) send(ex, 404, "text/plain", "no such file".getBytes(GatewayIo.UTF8));
                else send(ex, 200, contentType(name), data);
            } else if ((name = name(path, "/download/", ".apk")) != null) {
                String version;
                synchronized (this) {
                    version = latestVersion;
                }
                send(ex, 200, "application/vnd.android.package-archive",
                        GatewayIo.zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", "version.txt", name + " " + version + "\n"));
            } else if ((name = name(path, "/weex/", ".js")) != null) {
                send(ex, 200, "application/javascript;charset=UTF-8", ("// { \"framework\": \"Vue\" }\n"
                        + "new Vue({ el: '#root', render: function (h) { return h('div', [h('text', '" + name + "')]); } });\n")
                        .getBytes(GatewayIo.UTF8));
            } else if ((name = name(path, "/web/", ".html")) != null) {
                send(ex, 200, "text/html;charset=UTF-8", page(name).getBytes(GatewayIo.UTF8));
            } else if ((name = name(path, "/apps/", ".zip")) != null) {
                send(ex, 200, "application/zip", GatewayIo.zip("www/index.html", page(name),
                        "config.json", "{\"appid\":\"" + name + "\",\"name\":\"" + name + "\",\"version\":\"1.0.0\"}"));
            } else if ((name = name(path, "/img/", ".png")) != null) {
                send(ex, 200, "image/png", GatewayIo.png(32, 32, name.hashCode() & 0xffffff));
            } else if ((name = name(path, "/img/", ".gif")) != null) {
                send(ex, 200, "image/gif", GatewayIo.gif(name.hashCode() & 0xffffff));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(GatewayIo.UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(GatewayIo.UTF8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** The name between prefix and suffix when the path has that form and a plain name, else null. */
    private static String name(String path, String prefix, String suffix) {
        if (!path.startsWith(prefix) || !path.endsWith(suffix)) return null;
        String name = path.substring(prefix.length(), path.length() - suffix.length());
        return name.matches("[A-Za-z0-9_.-]+") ? name : null;
    }

    private static String page(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1 id=\"title\">" + title + "</h1></body></html>";
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Query params, then the form (or multipart) body. */
    private static Map<String, String> params(HttpExchange ex, List<GatewayIo.Part> parts) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        GatewayIo.parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = GatewayIo.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/"))
            GatewayIo.parseMultipart(body, type, p, parts);
        else
            GatewayIo.parseForm(new String(body, GatewayIo.UTF8), p);
        return p;
    }

    /** Session token: cookie SESSIONID (what the app's NoHttp cookie store sends back), else param "token". */
    private static String token(HttpExchange ex, Map<String, String> p) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null)
            for (String header : headers)
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && SESSION_COOKIE.equals(kv[0])) return kv[1];
                }
        return empty(p.get("token")) ? null : p.get("token");
    }

    private void gateway(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex, new ArrayList<GatewayIo.Part>());
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        Reply r;
        synchronized (this) {
            r = call(p, token(ex, p));
            envelope.put("succ", r.succ);
            envelope.put("timeout", r.timeout);
            envelope.put("message", r.message);
            envelope.put("desData", encryptKey == null ? r.desData : GatewayIo.desEncrypt(encryptKey, GatewayIo.json(r.desData)));
        }
        if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        send(ex, 200, "application/json;charset=UTF-8", GatewayIo.json(envelope).getBytes(GatewayIo.UTF8));
    }

    private void upload(HttpExchange ex) throws IOException {
        List<GatewayIo.Part> parts = new ArrayList<GatewayIo.Part>();
        Map<String, String> p = params(ex, parts);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        synchronized (this) {
            calls.add("upload");
            String token = token(ex, p);
            GatewayIo.Part part = parts.isEmpty() ? null : parts.get(0);
            if (userOf(session(token)) == null) {
                reply.put("succ", false);
                reply.put("timeout", true);
                reply.put("message", token == null ? "请先登录" : "登录已失效，请重新登录");
            } else if (part == null || part.data.length == 0) {
                reply.put("succ", false);
                reply.put("timeout", false);
                reply.put("message", "未收到上传的文件");
            } else {
                String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : "";
                String url = putFile(id("F") + (ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : ""), part.data);
                reply.put("succ", true);
                reply.put("timeout", false);
                reply.put("message", "");
                reply.put("filePath", url);
                reply.put("previewUrl", url);
            }
        }
        send(ex, 200, "application/json;charset=UTF-8", GatewayIo.json(reply).getBytes(GatewayIo.UTF8));
    }

    // ---------------------------------------------------------------- gateway APIs

    private Reply call(Map<String, String> p, String token) {
        String at = p.get("at");
        calls.add(at == null ? "" : at);
        if (empty(at)) return fail("缺少参数at");
        User u = userOf(session(token));
        if (u == null && NEED_LOGIN.contains(at)) {
            Reply r = fail(token == null ? "请先登录" : "登录已失效，请重新登录");
            r.timeout = true;
            return r;
        }
        if ("device.active".equals(at)) return deviceActive(p);
        if ("push.report".equals(at)) return pushReport(p);
        if ("app.version.check".equals(at)) return versionCheck(p);
        if ("app.system.config".equals(at)) return systemConfig();
        if ("auth.init".equals(at)) return authInit();
        if ("auth.verify.send".equals(at)) return sendCode(p);
        if ("auth.verify.login".equals(at)) return loginBySms(p);
        if ("auth.login".equals(at)) return loginByPassword(p);
        if ("auth.logout".equals(at)) return logout(token);
        if ("user.password.login.set".equals(at)) return setPassword(p, u);
        if ("user.info".equals(at)) return ok("user", userMap(u, device(p, false)));
        if ("user.index".equals(at)) return userIndex(p, u);
        if ("user.info.change".equals(at)) return changeInfo(p, u);
        if ("user.feedBack".equals(at)) return feedback(p, u);
        if ("workorder.phone.change.apply".equals(at)) return phoneChangeApply(p, u);
        if ("workorder.phone.change.submit".equals(at)) return phoneChangeSubmit(p, u);
        if ("bankcard.support.list".equals(at)) return supportBanks();
        if ("bankcard.list".equals(at)) return cardList(u);
        if ("bankcard.info".equals(at)) return cardInfo(u);
        if ("bankcard.save".equals(at)) return saveCard(p, u);
        return fail("不支持的接口：" + at);
    }

    private Reply deviceActive(Map<String, String> p) {
        Device d = device(p, true);
        if (d == null) return fail("缺少设备标识");
        d.appVersion = p.get("appVersion");
        d.channel = p.get("appSourceId");
        User last = userById(d.lastUserId);
        Reply r = ok("deviceId", d.id);
        r.desData.put("needSetLoginPassword", last != null && last.password == null);
        return r;
    }

    private Reply pushReport(Map<String, String> p) {
        Device d = device(p, false);
        if (d == null) return fail("设备未激活");
        if (empty(p.get("pushType")) || empty(p.get("pushId"))) return fail("缺少推送标识");
        d.pushType = p.get("pushType");
        d.pushId = p.get("pushId");
        return ok("deviceId", d.id);
    }

    private Reply versionCheck(Map<String, String> p) {
        String current = p.get("appVersion");
        if (empty(current)) return fail("缺少参数appVersion");
        boolean update = compareVersion(current, latestVersion) < 0;
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("version", latestVersion);
        info.put("update", update);
        info.put("forceUpdate", update && compareVersion(current, minVersion) < 0);
        info.put("updateUrl", update ? url(updateUrl) : "");
        info.put("updateMsg", update ? updateMsg : "");
        return ok("versionInfo", info);
    }

    private Reply systemConfig() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> tab : tabs) {
            Map<String, Object> t = new LinkedHashMap<String, Object>(tab);
            for (String key : new String[]{"iconUrl", "touchIconUrl", "tabUrl", "additionalIconUrl"})
                t.put(key, url((String) t.get(key)));
            list.add(t);
        }
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("screenUrl", splash == null ? "" : url((String) splash.get("screenUrl")));
        s.put("linkUrl", splash == null ? "" : url((String) splash.get("linkUrl")));
        s.put("splashTime", splash == null ? 0 : splash.get("splashTime"));
        s.put("splashType", splash == null ? "" : splash.get("splashType"));
        Reply r = ok("tabList", list);
        r.desData.put("splashScreen", s);
        return r;
    }

    private Reply authInit() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < protocols.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("protocolName", protocols.get(i)[0]);
            m.put("protocolNo", "P" + (i + 1));
            m.put("protocolUrl", url(protocols.get(i)[1]));
            list.add(m);
        }
        Reply r = ok("protocolList", list);
        r.desData.put("menuBar", new ArrayList<Object>());
        return r;
    }

    /** authType 1 = login (registers on first login), 4 = set/reset password (registered phone), 5 = phone change. */
    private Reply sendCode(Map<String, String> p) {
        String phone = trim(p.get("mobile")), type = p.get("authType");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (!"1".equals(type) && !"4".equals(type) && !"5".equals(type)) return fail("不支持的验证类型");
        if ("4".equals(type) && !users.containsKey(phone)) return fail("该手机号未注册");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.cacheCode = hex(8);
        c.authType = type;
        c.expiresAt = System.currentTimeMillis() + codeTtlMillis;
        codes.put(phone, c);
        System.out.println("[gateway] sms code for " + phone + ": " + c.code);
        return ok("smsDownCacheCode", c.cacheCode);
    }

    /** null when the code sent to phone for this authType matches, else the error message. */
    private String checkCode(Map<String, String> p, String phone, String authType) {
        Code c = codes.get(phone);
        String code = trim(p.get("verifyCode"));
        if (empty(code)) return "请输入验证码";
        if (c == null || c.used || !c.authType.equals(authType) || !c.cacheCode.equals(p.get("smsDownCacheCode")))
            return "验证码无效，请重新获取";
        if (System.currentTimeMillis() > c.expiresAt) return "验证码已过期，请重新获取";
        if (!c.code.equals(code)) {
            if (++c.attempts >= 5) c.used = true;
            return "验证码错误";
        }
        c.used = true;
        return null;
    }

    private Reply loginBySms(Map<String, String> p) {
        String phone = trim(p.get("mobile"));
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        String error = checkCode(p, phone, "1");
        if (error != null) return fail(error);
        User u = users.get(phone);
        if (u == null) u = newUser(phone);
        u.failedLogins = 0;
        u.lockedUntil = 0;
        return login(u, p);
    }

    private Reply loginByPassword(Map<String, String> p) {
        String phone = trim(p.get("mobile")), password = p.get("passWord");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (empty(password)) return fail("请输入密码");
        User u = users.get(phone);
        if (u == null) return fail("该手机号未注册");
        long now = System.currentTimeMillis();
        if (u.lockedUntil > now) return locked(u, now);
        if (u.password == null) return fail("该账号未设置登录密码，请使用验证码登录");
        if (!u.password.equals(password)) {
            if (++u.failedLogins >= MAX_PASSWORD_FAILURES) {
                u.lockedUntil = now + LOCK_MILLIS;
                return locked(u, now);
            }
            return fail("密码错误，还可尝试" + (MAX_PASSWORD_FAILURES - u.failedLogins) + "次");
        }
        u.failedLogins = 0;
        return login(u, p);
    }

    private Reply locked(User u, long now) {
        Reply r = fail("密码错误次数过多，账号已锁定");
        Map<String, Object> win = new LinkedHashMap<String, Object>();
        win.put("winTip", "密码错误次数过多，账号已锁定，请" + ((u.lockedUntil - now + 59999) / 60000) + "分钟后再试或使用验证码登录");
        r.desData.put("win", win);
        return r;
    }

    private Reply login(User u, Map<String, String> p) {
        Session s = new Session();
        s.token = hex(16);
        s.userId = u.userId;
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.token, s);
        Device d = device(p, true);
        if (d != null) d.lastUserId = u.userId;
        Reply r = ok("user", userMap(u, d));
        r.cookie = SESSION_COOKIE + "=" + s.token + "; Path=/; HttpOnly";
        return r;
    }

    private Reply logout(String token) {
        sessions.remove(token);
        Reply r = ok();
        r.cookie = SESSION_COOKIE + "=; Path=/; Max-Age=0";
        return r;
    }

    private Reply setPassword(Map<String, String> p, User current) {
        String phone = trim(p.get("mobile")), password = p.get("passWord");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        User u = users.get(phone);
        if (u == null) return fail("该手机号未注册");
        if (current != null && current != u) return fail("手机号与当前登录账号不一致");
        if (password == null || !password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$"))
            return fail("密码须为8-16位字母和数字组合");
        if (!password.equals(p.get("newPassWord"))) return fail("两次输入的密码不一致");
        String error = checkCode(p, phone, "4");
        if (error != null) return fail(error);
        u.password = password;
        u.failedLogins = 0;
        u.lockedUntil = 0;
        return ok();
    }

    private Reply userIndex(Map<String, String> p, User u) {
        int cardNum = u == null ? 0 : cardsOf(u).size();
        List<Object> one = new ArrayList<Object>(), two = new ArrayList<Object>();
        one.add(menu("我的银行卡", "ecarebuy://page/bankcard?status=-1", "/img/menu_card.png",
                u == null ? "" : cardNum > 0 ? cardNum + "张" : "未绑定", true));
        two.add(menu("意见反馈", "ecarebuy://page/feedback", "/img/menu_feedback.png", "", true));
        two.add(menu("设置", "ecarebuy://page/setting", "/img/menu_setting.png", "", false));
        Reply r = ok();
        if (u != null) r.desData.put("user", userMap(u, device(p, false)));
        r.desData.put("baseMenuBar", new ArrayList<Object>());
        r.desData.put("menuListOne", one);
        r.desData.put("menuListTwo", two);
        r.desData.put("couponNum", 0);
        r.desData.put("newCouponNum", 0);
        r.desData.put("cardNum", cardNum);
        r.desData.put("messageCount", 0);
        r.desData.put("serviceCall", serviceCall);
        return r;
    }

    private Map<String, Object> menu(String title, String link, String icon, String describe, boolean needLogin) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("title", title);
        m.put("linkUrl", link);
        m.put("iconUrl", url(icon));
        m.put("describe", describe);
        m.put("additionalType", 0);
        m.put("needLogin", needLogin);
        m.put("titleColor", "333333");
        m.put("describeColor", "999999");
        return m;
    }

    private Reply changeInfo(Map<String, String> p, User u) {
        String image = trim(p.get("imageUrl")), nick = trim(p.get("nickName"));
        if (empty(image) && empty(nick)) return fail("没有要修改的信息");
        if (!empty(image) && !image.matches("https?://.+")) return fail("头像地址无效");
        if (!empty(nick) && nick.length() > 16) return fail("昵称不能超过16个字");
        if (!empty(image)) u.userImg = image;
        if (!empty(nick)) u.nickName = nick;
        return ok();
    }

    private Reply feedback(Map<String, String> p, User u) {
        String content = trim(p.get("content"));
        if (empty(content)) return fail("请输入反馈内容");
        if (content.length() > 300) return fail("反馈内容不能超过300字");
        Feedback f = new Feedback();
        f.userId = u.userId;
        f.mobile = p.get("mobile");
        f.content = content;
        f.userName = p.get("userName");
        f.email = p.get("email");
        f.time = System.currentTimeMillis();
        feedback.add(f);
        return ok();
    }

    /** Step 1 of the phone change: the code sent to the account's current phone (authType 5). */
    private Reply phoneChangeApply(Map<String, String> p, User u) {
        String phone = trim(p.get("mobile")), orderId = p.get("workOrderId");
        if (!"1".equals(p.get("workOrderType"))) return fail("工单类型错误");
        if (!u.mobile.equals(phone)) return fail("请输入当前账号绑定的手机号");
        WorkOrder w = empty(orderId) ? null : workOrders.get(orderId);
        if (!empty(orderId) && (w == null || !w.userId.equals(u.userId) || !"applied".equals(w.status)))
            return fail("工单不存在或已失效");
        String error = checkCode(p, phone, "5");
        if (error != null) return fail(error);
        if (w == null) {
            w = new WorkOrder();
            w.id = id("W");
            w.userId = u.userId;
            w.status = "applied";
            workOrders.put(w.id, w);
        }
        return ok("workOrderId", w.id);
    }

    /** Step 2: the new phone and its code; the account moves to the new phone and its sessions end. */
    private Reply phoneChangeSubmit(Map<String, String> p, User u) {
        String phone = trim(p.get("mobile"));
        WorkOrder w = workOrders.get(p.get("workOrderId"));
        if (w == null || !w.userId.equals(u.userId) || !"applied".equals(w.status))
            return fail("工单不存在或已失效，请重新验证原手机号");
        if (!isPhone(phone)) return fail("请输入正确的手机号");
        if (phone.equals(u.mobile)) return fail("新手机号不能与原手机号相同");
        if (users.containsKey(phone)) return fail("该手机号已注册，请更换其他手机号");
        String error = checkCode(p, phone, "5");
        if (error != null) return fail(error);
        users.remove(u.mobile);
        u.mobile = phone;
        users.put(phone, u);
        w.status = "done";
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); )
            if (it.next().userId.equals(u.userId)) it.remove();
        Reply r = ok();
        r.cookie = SESSION_COOKIE + "=; Path=/; Max-Age=0";
        return r;
    }

    private Reply supportBanks() {
        List<Object> list = new ArrayList<Object>();
        for (String[] b : banks) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("value", b[0]);
            m.put("name", b[1]);
            list.add(m);
        }
        return ok("supportBankList", list);
    }

    private Reply cardList(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Card c : cardsOf(u)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("cardId", c.cardId);
            m.put("bankAccount", c.bankAccount);
            m.put("bankAccountShow", "**** **** **** " + c.bankAccount.substring(c.bankAccount.length() - 4));
            m.put("bankNameShow", c.bankName);
            m.put("bankNamePinyinShow", c.bankCode);
            m.put("openBankCode", c.bankCode);
            m.put("openBankName", c.bankName);
            m.put("logoImg", url("/img/bank_" + c.bankCode.toLowerCase() + ".png"));
            m.put("backgroundImg", url("/img/bankbg_" + c.bankCode.toLowerCase() + ".png"));
            m.put("ownerName", c.ownerName);
            m.put("ownerIdNo", c.ownerIdNo.substring(0, 3) + "***********" + c.ownerIdNo.substring(14));
            m.put("ownerMobile", c.mobile);
            m.put("clientNo", u.userId);
            m.put("status", "1");
            list.add(m);
        }
        Reply r = ok("bankCardList", list);
        r.desData.put("authState", empty(u.certNo) ? 0 : 1);
        r.desData.put("toast", "");
        return r;
    }

    private Reply cardInfo(User u) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("ownerName", u.realName);
        info.put("ownerIdNo", u.certNo);
        info.put("ownerMobile", u.mobile);
        info.put("clientNo", u.userId);
        Reply r = ok("bankCardInfo", info);
        r.desData.put("bankIcon", "");
        r.desData.put("bankDesc", "支持" + banks.length + "家银行的本人储蓄卡");
        return r;
    }

    /** Binds a card; the first bound card also sets the account's real name. */
    private Reply saveCard(Map<String, String> p, User u) {
        String account = trim(p.get("bankAccount")).replace(" ", ""), idNo = trim(p.get("ownerIdNo")).toUpperCase();
        String name = trim(p.get("ownerName")), phone = trim(p.get("mobile"));
        if (empty(name)) return fail("请输入持卡人姓名");
        if (!idNo.matches("\\d{17}[0-9X]")) return fail("身份证号格式不正确");
        if (!account.matches("\\d{16,19}")) return fail("银行卡号格式不正确");
        if (!isPhone(phone)) return fail("请输入正确的银行预留手机号");
        String[] bank = null;
        for (String[] b : banks)
            if (account.startsWith(b[2])) bank = b;
        if (bank == null) return fail("暂不支持该银行的银行卡");
        if (!empty(u.certNo) && (!u.certNo.equalsIgnoreCase(idNo) || !u.realName.equals(name)))
            return fail("持卡人信息与实名信息不一致");
        for (Card c : cards)
            if (c.bankAccount.equals(account)) return fail("该银行卡已被绑定");
        if (cardsOf(u).size() >= MAX_CARDS) return fail("最多可绑定" + MAX_CARDS + "张银行卡");
        Card c = new Card();
        c.cardId = id("C");
        c.userId = u.userId;
        c.bankAccount = account;
        c.bankCode = bank[0];
        c.bankName = bank[1];
        c.ownerName = name;
        c.ownerIdNo = idNo;
        c.mobile = phone;
        c.platformId = p.get("platformId");
        cards.add(c);
        if (empty(u.certNo)) {
            u.realName = name;
            u.certNo = idNo;
        }
        return ok("cardId", c.cardId);
    }

    // ---------------------------------------------------------------- state helpers

    private Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (now - s.lastSeen > sessionTtlMillis) {
            sessions.remove(token);
            return null;
        }
        s.lastSeen = now;
        return s;
    }

    private User userOf(Session s) {
        return s == null ? null : userById(s.userId);
    }

    private User userById(String userId) {
        for (User u : users.values())
            if (u.userId.equals(userId)) return u;
        return null;
    }

    private User newUser(String phone) {
        User u = new User();
        u.userId = id("U");
        u.mobile = phone;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(phone, u);
        return u;
    }

    /** The device of the client's own id (common param deviceId, else imei); created when asked. */
    private Device device(Map<String, String> p, boolean create) {
        String key = empty(p.get("deviceId")) ? p.get("imei") : p.get("deviceId");
        if (empty(key)) return null;
        Device d = devices.get(key);
        if (d == null && create) {
            d = new Device();
            d.id = id("D");
            d.clientKey = key;
            devices.put(key, d);
        }
        return d;
    }

    private List<Card> cardsOf(User u) {
        List<Card> list = new ArrayList<Card>();
        for (Card c : cards)
            if (c.userId.equals(u.userId)) list.add(c);
        return list;
    }

    private Map<String, Object> userMap(User u, Device d) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.userId);
        m.put("mobile", u.mobile);
        m.put("nickName", u.nickName);
        m.put("userImg", u.userImg);
        m.put("gender", u.gender);
        m.put("realName", u.realName);
        m.put("certNo", u.certNo);
        m.put("isLogin", true);
        m.put("deviceId", d == null ? "" : d.id);
        m.put("needSetLoginPassword", u.password == null);
        m.put("needSetPayPassword", false);
        m.put("needRealName", empty(u.certNo));
        m.put("realNameUrl", url("/web/realname.html"));
        return m;
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static Reply ok() {
        return new Reply();
    }

    private static Reply ok(String key, Object value) {
        Reply r = new Reply();
        r.desData.put(key, value);
        return r;
    }

    private static Reply fail(String message) {
        Reply r = new Reply();
        r.succ = false;
        r.message = message;
        return r;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
