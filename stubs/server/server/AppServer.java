/*
 * A stand-in for the app's own server (com.alravan.jy), for the tests and the start command; it is
 * compiled as a test source, never into the app. A small working replacement: accounts registered
 * and checked by password, sessions by the "uss" cookie it hands out, profiles, coins, statuses and
 * device reports kept in memory, answers in the JSON shapes of the app's json classes. It serves
 * only the routes the app calls. HTTPS on 127.0.0.1:443 for the https:// hosts, plain HTTP on
 * 127.0.0.1:80 for the http:// ones; one handler routes by path (the hosts file sends every host
 * here, see Hosts). Routes and body formats: stubs/server/README.md.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.Model.DeviceReport;
import server.Model.Member;
import server.Model.Status;

public final class AppServer {
    // errno values (0 = success). 1100-1104 are the ones RegisterTask shows; 1001 = "no match
    // requirements" (DemondAnother.isEmpty); 3004 = "third-party account bound to another" (BindAccountTask3).
    public static final int ERR_NO_MATCH = 1001, ERR_NO_USER = 1003;
    public static final int ERR_TAKEN = 1100, ERR_ACCOUNT = 1101, ERR_PASSWD = 1102, ERR_NICKNAME = 1103, ERR_GENDER = 1104;
    public static final int ERR_LOGIN = 1110, ERR_DISABLED = 1111, ERR_NOT_REGISTERED = 1112;
    public static final int ERR_NO_STATUS = 1201, ERR_PRAISED = 1202, ERR_NOT_OWNER = 1203, ERR_EMPTY = 1204;
    public static final int ERR_CHECKED_IN = 1301, ERR_AWARDED = 1302;
    public static final int ERR_BOUND_ELSEWHERE = 3004;

    private static final Pattern ALNUM = Pattern.compile("[A-Za-z0-9]{6,30}");
    private static final DateTimeFormatter PROFILE_TIME = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- state (guarded by this) ----
    final Map<String, Member> members = new LinkedHashMap<>();   // uname -> member
    final Map<String, String> sessions = new HashMap<>();        // uss -> uname
    final List<Status> statuses = new ArrayList<>();             // oldest first
    private final List<DeviceReport> deviceReports = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private long nextId = 10001, nextStatusId = 1;

    // ---- settings ----
    private volatile boolean down;
    volatile Clock clock = Clock.systemDefaultZone();
    private volatile long latestVersionCode = 1;
    private volatile String latestVersionName = "1.0";
    private volatile String updateSubject = "新版本", updateContent = "修正了一些问题";
    private volatile String xmppDomain = Hosts.XMPP_DOMAIN;
    final Map<String, Integer> coinConfig = new LinkedHashMap<>();

    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    /** A route added by a feature file (server/*Routes.java). */
    interface Route {
        Answer handle(Request r);
    }

    /** One request as a route sees it; me is null on an open route. */
    static final class Request {
        final String method, path, uss, contentType;
        final Map<String, String> query;
        final JsonObject in;
        final byte[] raw;
        final Member me;

        Request(String method, String path, Map<String, String> query, JsonObject in, byte[] raw, String contentType,
                String uss, Member me) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.in = in;
            this.raw = raw;
            this.contentType = contentType;
            this.uss = uss;
            this.me = me;
        }
    }

    private final Map<String, Route> openRoutes = new HashMap<>();
    private final Map<String, Route> authRoutes = new HashMap<>();
    /** Run by stop(), for the parts a feature file starts (e.g. ChatRoutes' XMPP server). */
    final List<Runnable> stopHooks = new ArrayList<>();

    /** Adds a route; open ones need no session, the others answer 401 without one. */
    void route(String path, boolean open, Route r) {
        (open ? openRoutes : authRoutes).put(path, r);
    }

    public AppServer() {
        String[] keys = {"register", "checkin", "interact", "rating", "bindweibo", "bindrenren", "v1", "v2", "v3"};
        int[] values = {50, 5, 1, 5, 10, 10, 20, 20, 20};
        for (int i = 0; i < keys.length; i++) {
            coinConfig.put(keys[i], values[i]);
        }
        Features.register(this);
    }

    // ======================= start / stop =======================

    /**
     * Starts on the ports and keystore named by the system properties server.https.port (443),
     * server.http.port (80), server.keystore (target/server.jks; made with keytool if missing) and
     * server.keystore.password (changeit).
     */
    public static AppServer start() throws Exception {
        return start(new File(System.getProperty("server.keystore", "target/server.jks")),
                System.getProperty("server.keystore.password", "changeit"),
                Integer.getInteger("server.https.port", 443), Integer.getInteger("server.http.port", 80));
    }

    /** Port 0 picks a free port (see httpsPort()/httpPort()); a port below 0 leaves that listener off. */
    public static AppServer start(File keystore, String password, int httpsPort, int httpPort) throws Exception {
        AppServer s = new AppServer();
        s.listen(keystore, password, httpsPort, httpPort);
        return s;
    }

    private void listen(File keystore, String password, int httpsPort, int httpPort) throws Exception {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        if (httpsPort >= 0) {
            Hosts.ensureKeystore(keystore, password);
            KeyStore ks = KeyStore.getInstance(keystore, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(ip(), httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::exchange);
            https.setExecutor(executor);
            https.start();
        }
        if (httpPort >= 0) {
            http = HttpServer.create(new InetSocketAddress(ip(), httpPort), 50);
            http.createContext("/", this::exchange);
            http.setExecutor(executor);
            http.start();
        }
    }

    /** The loopback address to listen on (system property server.ip, 127.0.0.1 by default). */
    private static String ip() {
        return System.getProperty("server.ip", "127.0.0.1");
    }

    public void stop() {
        stopHooks.forEach(Runnable::run);
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    public int httpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The start command's server: runs until the process ends. */
    public static void main(String[] args) throws Exception {
        AppServer s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("AppServer: https://127.0.0.1:" + s.httpsPort() + " http://127.0.0.1:" + s.httpPort());
        Thread.currentThread().join();
    }

    // ======================= settings and state for tests =======================

    /** Down: every request is answered 503 with an empty body. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** The version /update/v2/android.json offers (the app offers an update when code > its versionCode). */
    public void setLatestVersion(long versionCode, String versionName) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
    }

    public void setUpdateText(String subject, String content) {
        updateSubject = subject;
        updateContent = content;
    }

    /** Points per source in /update/v2/award.json (register, checkin, interact, rating, bindweibo, bindrenren, v1, v2, v3). */
    public synchronized void setCoinAward(String source, int points) {
        coinConfig.put(source, points);
    }

    /** The clock that decides "today" for the check-in and the times the server stamps. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public void setXmppDomain(String domain) {
        xmppDomain = domain;
    }

    /** Ends a session: the next request with this uss gets HTTP 401. */
    public synchronized void expireSession(String uss) {
        sessions.remove(uss);
    }

    /** Ends every session of one account. */
    public synchronized void expireSessionsOf(String uname) {
        sessions.values().removeIf(uname::equals);
    }

    public synchronized void setDisabled(String uname, boolean disabled) {
        member(uname).disabled = disabled;
    }

    public synchronized boolean isSessionValid(String uss) {
        return sessions.containsKey(uss);
    }

    ProfileRoutes profileRoutes;

    /** The V2 code last sent to that phone (area 86) by /user/phone/bind, or null. */
    public synchronized Integer phoneCode(String phone) {
        return profileRoutes.code(phone);
    }

    /** The account's live state (read it under synchronized (server) if the app may be writing). */
    public synchronized Member member(String uname) {
        return members.get(uname);
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
    }

    public synchronized List<String> sessionsOf(String uname) {
        List<String> out = new ArrayList<>();
        sessions.forEach((uss, u) -> {
            if (u.equals(uname)) {
                out.add(uss);
            }
        });
        return out;
    }

    public synchronized List<Status> statuses() {
        return new ArrayList<>(statuses);
    }

    public synchronized List<DeviceReport> deviceReports() {
        return new ArrayList<>(deviceReports);
    }

    /** Every request served so far, as "METHOD host/path?query" (host is "-" for in-process calls). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ======================= in-process calls (a second user driven through the routes) =======================

    /** An answer: HTTP status and body. */
    public static final class Answer {
        public final int status;
        public final String body;
        final String contentType;
        final byte[] bytes; // a file's content, or null: the body text

        Answer(int status, String body, String contentType) {
            this(status, body, contentType, null);
        }

        Answer(int status, String body, String contentType, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        public int errno() {
            return json().get("errno").getAsInt();
        }
    }

    /** Runs one request through the same routes as the HTTP listeners. pathAndQuery e.g. "/profile/info?u=bob". */
    public Answer call(String method, String pathAndQuery, String body, String uss) {
        int q = pathAndQuery.indexOf('?');
        String path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        String query = q < 0 ? null : pathAndQuery.substring(q + 1);
        requests.add(method + " -" + pathAndQuery);
        return answer(method, path, query, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8),
                "application/json", uss);
    }

    /** A client with its own session, for driving a second account from a test. */
    public Client client() {
        return new Client();
    }

    public final class Client {
        public String uss;

        public Answer get(String pathAndQuery) {
            return call("GET", pathAndQuery, "", uss);
        }

        /** body: a JSON string, or any object gson turns into one. */
        public Answer post(String pathAndQuery, Object body) {
            return call("POST", pathAndQuery, body instanceof String ? (String) body : GSON.toJson(body), uss);
        }

        public Answer register(String account, String passwd, String nickname, int gender) {
            JsonObject b = new JsonObject();
            b.addProperty("uname", account);
            b.addProperty("passwd", passwd);
            b.addProperty("nickname", nickname);
            b.addProperty("sex", gender);
            return post("/register", b);
        }

        /** Logs in; on success keeps the uss for the next calls. */
        public Answer login(String account, String passwd) {
            JsonObject b = new JsonObject();
            b.addProperty("uname", account);
            b.addProperty("passwd", passwd);
            Answer a = post("/login?t=cc", b);
            if (a.status == 200 && a.errno() == 0) {
                uss = a.json().get("uss").getAsString();
            }
            return a;
        }

        /** Registers (if new) and logs in; fails loudly. */
        public Client signUp(String account, String passwd, String nickname, int gender) {
            int r = register(account, passwd, nickname, gender).errno();
            if (r != 0 && r != ERR_TAKEN) {
                throw new IllegalStateException("register errno " + r);
            }
            int l = login(account, passwd).errno();
            if (l != 0) {
                throw new IllegalStateException("login errno " + l);
            }
            return this;
        }
    }

    // ======================= HTTP plumbing =======================

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + host + ex.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            Answer a = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(), query, body,
                    ex.getRequestHeaders().getFirst("Content-Type"), ussFrom(ex.getRequestHeaders().get("Cookie")));
            byte[] bytes = a.bytes != null ? a.bytes : a.body.getBytes(StandardCharsets.UTF_8);
            if (a.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", a.contentType);
            }
            ex.sendResponseHeaders(a.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String ussFrom(List<String> cookieHeaders) {
        if (cookieHeaders == null) {
            return null;
        }
        for (String header : cookieHeaders) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("uss=")) {
                    return p.substring(4);
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new HashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static Answer json(JsonElement e) {
        return new Answer(200, GSON.toJson(e), "application/json; charset=utf-8");
    }

    static Answer errno(int errno, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        if (error != null) {
            o.addProperty("error", error);
        }
        return json(o);
    }

    static Answer ok() {
        return errno(0, null);
    }

    static Answer status(int code) {
        return new Answer(code, "", null);
    }

    // ======================= routes =======================

    private synchronized Answer answer(String method, String path, String query, byte[] raw, String contentType, String uss) {
        String body = new String(raw, StandardCharsets.UTF_8);
        if (down) {
            return status(503);
        }
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> q = parseQuery(query);
        JsonObject in = new JsonObject();
        boolean multipart = contentType != null && contentType.startsWith("multipart/");
        try {
            JsonElement e = multipart || body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            if (!openRoutes.containsKey(path) && !authRoutes.containsKey(path)) {
                return new Answer(400, "{\"errno\":400,\"error\":\"body is not JSON\"}", "application/json; charset=utf-8");
            }
        }
        if (openRoutes.containsKey(path)) {
            return openRoutes.get(path).handle(new Request(method, path, q, in, raw, contentType, uss, null));
        }
        if (authRoutes.containsKey(path)) {
            Member me = uss == null || !sessions.containsKey(uss) ? null : members.get(sessions.get(uss));
            return me == null ? status(401) : authRoutes.get(path).handle(new Request(method, path, q, in, raw, contentType, uss, me));
        }
        // routes open to everyone
        switch (path) {
            case "/register":
            case "/register3rd":
                return register(in);
            case "/login":
                return login(in);
            case "/login3rd":
                return login3rd(in);
            case "/update/v2/android.json":
                return updateInfo();
            case "/update/v2/award.json":
                return json(GSON.toJsonTree(coinConfig));
            case "/info/dev/android":
                deviceReports.add(new DeviceReport(uss == null ? null : sessions.get(uss), in, clock.millis()));
                return ok();
            case "/tos.html":
                return new Answer(200, "<html><body><h1>Terms of use</h1></body></html>", "text/html; charset=utf-8");
            case "/dl.htm":
                return new Answer(200, "<html><body><h1>" + latestVersionName + "</h1><p>" + updateContent
                        + "</p></body></html>", "text/html; charset=utf-8");
            default:
        }
        // routes that need a session
        String uname = uss == null ? null : sessions.get(uss);
        if (!isKnownAuthRoute(path)) {
            return status(404);
        }
        if (uname == null) {
            return status(401);
        }
        Member me = members.get(uname);
        switch (path) {
            case "/logout":
                sessions.remove(uss);
                return ok();
            case "/user/binding":
                return bind(me, uss, in);
            case "/profile/own":
                return json(userJson(me));
            case "/profile/info":
                return profileInfo(me, q);
            case "/profile/update":
                return profileUpdate(me, in);
            case "/profile/location":
                if (!in.has("lat") || !in.has("lon")) {
                    return errno(ERR_EMPTY, "lat and lon needed");
                }
                me.lat = in.get("lat").getAsDouble();
                me.lon = in.get("lon").getAsDouble();
                return ok();
            case "/profile/match/info": {
                Member who = q.containsKey("u") ? members.get(q.get("u")) : me;
                if (who == null) {
                    return errno(ERR_NO_USER, "no such user");
                }
                if (who.match == null) {
                    return errno(ERR_NO_MATCH, null);
                }
                JsonObject m = who.match.deepCopy();
                m.addProperty("errno", 0);
                return json(m);
            }
            case "/profile/match":
                me.match = in.deepCopy();
                me.match.remove("errno");
                return ok();
            case "/credits/info": {
                JsonObject o = new JsonObject();
                o.addProperty("errno", 0);
                o.addProperty("total", me.total());
                for (String k : new String[] {"register", "checkin", "bindweibo", "bindrenren", "v1", "v2", "v3"}) {
                    o.addProperty(k, me.earned.getOrDefault(k, 0));
                }
                return json(o);
            }
            case "/credits/award/checkin": {
                LocalDate today = LocalDate.now(clock);
                if (today.equals(me.lastCheckin)) {
                    return coins(ERR_CHECKED_IN, 0, me);
                }
                me.lastCheckin = today;
                int p = coinConfig.get("checkin");
                me.award("checkin", p);
                return coins(0, p, me);
            }
            case "/credits/award/v1": {
                if (me.earned.containsKey("v1")) {
                    return coins(ERR_AWARDED, 0, me);
                }
                int p = coinConfig.get("v1");
                me.award("v1", p);
                me.v1_status = 2; // the app marks V1 passed on this award
                return coins(0, p, me);
            }
            default:
                return statusRoute(me, path, in);
        }
    }

    private static boolean isKnownAuthRoute(String path) {
        switch (path) {
            case "/logout": case "/user/binding": case "/profile/own": case "/profile/info":
            case "/profile/update": case "/profile/location": case "/profile/match/info": case "/profile/match":
            case "/credits/info": case "/credits/award/checkin": case "/credits/award/v1":
            case "/statuses/add": case "/statuses/del": case "/statuses/comment": case "/statuses/praise":
            case "/statuses/unread": case "/statuses/timeline": case "/statuses/user_timeline":
                return true;
            default:
                return false;
        }
    }

    // ---- accounts ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String key, int otherwise) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private Member thirdParty(String type, String token) {
        for (Member m : members.values()) {
            if (token.equals(m.bound.get(type))) {
                return m;
            }
        }
        return null;
    }

    /** Body {"uname","passwd","nickname","sex"} or, for a third party, {"type","token","nickname","sex"}. */
    private Answer register(JsonObject in) {
        String type = str(in, "type");
        boolean ss = type == null || type.equals("ss");
        String account = str(in, "uname"), passwd = str(in, "passwd"), token = str(in, "token");
        String nickname = str(in, "nickname");
        int gender = integer(in, "sex", 0);
        if (ss) {
            if (account == null || !ALNUM.matcher(account).matches()) {
                return errno(ERR_ACCOUNT, "account: 6-30 letters or digits");
            }
            if (members.containsKey(account)) {
                return errno(ERR_TAKEN, "account taken");
            }
            if (passwd == null || !ALNUM.matcher(passwd).matches()) {
                return errno(ERR_PASSWD, "password: 6-30 letters or digits");
            }
        } else {
            if (!List.of("qq", "weibo", "renren").contains(type) || token == null || token.isBlank()) {
                return errno(ERR_ACCOUNT, "third-party type or token missing");
            }
            if (thirdParty(type, token) != null) {
                return errno(ERR_TAKEN, "third-party account already registered");
            }
        }
        if (nickname == null || nickname.isBlank() || nickname.length() > 20) {
            return errno(ERR_NICKNAME, "nickname: 1-20 characters");
        }
        if (gender != 1 && gender != 2) {
            return errno(ERR_GENDER, "gender: 1 male, 2 female");
        }
        Member m = new Member();
        m.id = nextId++;
        m.type = ss ? "ss" : type;
        m.uname = ss ? account : type + m.id;
        m.passwd = passwd;
        m.token = token;
        if (!ss) {
            m.bound.put(type, token);
            m.binding = bindingBit(type);
        }
        m.nickname = nickname.trim();
        m.gender = gender;
        m.createtime = clock.millis();
        m.award("register", coinConfig.get("register"));
        members.put(m.uname, m);
        return ok();
    }

    private static int bindingBit(String type) {
        return "weibo".equals(type) ? 1 : "renren".equals(type) ? 2 : 0;
    }

    /** Body {"uname","passwd"} (login_text). */
    private Answer login(JsonObject in) {
        Member m = members.get(String.valueOf(str(in, "uname")));
        if (m == null || m.passwd == null || !m.passwd.equals(str(in, "passwd"))) {
            return errno(ERR_LOGIN, "wrong account or password");
        }
        return session(m);
    }

    /** Body {"type","token"} (login_3rd_text). An unknown account answers errno 0 with no jid: not registered yet. */
    private Answer login3rd(JsonObject in) {
        String type = str(in, "type"), token = str(in, "token");
        Member m = type == null || token == null ? null : thirdParty(type, token);
        if (m == null) {
            return ok();
        }
        return session(m);
    }

    private Answer session(Member m) {
        if (m.disabled) {
            return errno(ERR_DISABLED, "account disabled");
        }
        String uss;
        do {
            uss = String.format("%032x", new java.math.BigInteger(128, RANDOM));
        } while (sessions.containsKey(uss));
        sessions.put(uss, m.uname);
        m.lasttime = clock.millis();
        return json(accountInfo(m, uss));
    }

    private JsonObject accountInfo(Member m, String uss) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("uss", uss);
        o.addProperty("jid", m.uname + "@" + xmppDomain);
        o.addProperty("uname", m.uname);
        o.addProperty("domain", xmppDomain);
        o.addProperty("point", m.total());
        return o;
    }

    /** Body {"type","token"}: binds a third-party account to the logged-in one. Answers AccountInfo, point = the points this binding earned (bind<type> once, then 0). */
    private Answer bind(Member me, String uss, JsonObject in) {
        String type = str(in, "type"), token = str(in, "token");
        if (type == null || token == null || token.isBlank()) {
            return errno(ERR_EMPTY, "type and token needed");
        }
        Member owner = thirdParty(type, token);
        if (owner != null && owner != me) {
            return errno(ERR_BOUND_ELSEWHERE, "bound to another account");
        }
        me.bound.put(type, token);
        me.binding = (me.binding == null ? 0 : me.binding) | bindingBit(type);
        String source = "bind" + type;
        int awarded = 0;
        if (coinConfig.containsKey(source) && !me.earned.containsKey(source)) {
            awarded = coinConfig.get(source);
            me.award(source, awarded);
        }
        JsonObject o = accountInfo(me, uss);
        o.addProperty("point", awarded); // BindAccountTask2 adds point to the score and shows it: the points this binding earned
        return json(o);
    }

    // ---- profiles ----

    JsonObject userJson(Member m) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.addProperty("errno", 0);
        if (m.match != null) {
            o.add("qualification", m.match.deepCopy());
        }
        return o;
    }

    private String time(long millis) {
        return PROFILE_TIME.format(Instant.ofEpochMilli(millis).atZone(clock.getZone()));
    }

    /** ?u=uname or ?id=number, &fr=where, &t=look records the viewer as a visitor. Answers json.Profile. */
    Answer profileInfo(Member me, Map<String, String> q) {
        Member m = null;
        if (q.containsKey("u")) {
            m = members.get(q.get("u"));
        } else if (q.containsKey("id")) {
            for (Member c : members.values()) {
                if (String.valueOf(c.id).equals(q.get("id"))) {
                    m = c;
                }
            }
        }
        if (m == null) {
            return errno(ERR_NO_USER, "no such user");
        }
        if ("look".equals(q.get("t")) && m != me) {
            m.visitors.add(me.uname);
        }
        JsonObject o = userJson(m);
        o.addProperty("jid", m.uname + "@" + xmppDomain);
        o.addProperty("createtime", time(m.createtime));
        if (m.lasttime != 0) {
            o.addProperty("lasttime", time(m.lasttime));
        }
        o.addProperty("praise_total", 0);
        o.add("praise_list", new JsonArray());
        o.add("gifts", new JsonArray());
        for (int i = statuses.size() - 1; i >= 0; i--) {
            if (statuses.get(i).uname.equals(m.uname)) {
                o.add("status", statuJson(statuses.get(i), me));
                break;
            }
        }
        return json(o);
    }

    /** Body json.BasicInfo: its 13 fields replace the member's. */
    private Answer profileUpdate(Member me, JsonObject in) {
        String nickname = str(in, "nickname");
        if (nickname == null || nickname.isBlank() || nickname.length() > 20) {
            return errno(ERR_NICKNAME, "nickname: 1-20 characters");
        }
        me.nickname = nickname.trim();
        me.biography = str(in, "biography");
        me.birthday = str(in, "birthday");
        me.company = str(in, "company");
        me.university = str(in, "university");
        me.city = integer(in, "city", 0);
        me.edu = integer(in, "edu", 0);
        me.height = integer(in, "height", 0);
        me.hometown = integer(in, "hometown", 0);
        me.house = integer(in, "house", 0);
        me.incoming = integer(in, "incoming", 0);
        me.marriage = integer(in, "marriage", 0);
        me.trade = integer(in, "trade", 0);
        return ok();
    }

    private Answer coins(int errno, int point, Member me) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("point", point);
        o.addProperty("total", me.total());
        return json(o);
    }

    private Answer updateInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("version", latestVersionName);
        o.addProperty("version_code", latestVersionCode);
        o.addProperty("url", "http://app.example/dl.htm");
        o.addProperty("subject", updateSubject);
        o.addProperty("content", updateContent);
        o.addProperty("isAuto", false);
        return json(o);
    }

    // ---- statuses ----

    private Status findStatus(JsonObject in) {
        long id = in.has("id") ? in.get("id").getAsLong() : -1;
        for (Status s : statuses) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private Answer statusRoute(Member me, String path, JsonObject in) {
        switch (path) {
            case "/statuses/add": { // json.statu.TextStatu
                Status s = new Status();
                s.content = str(in, "content");
                s.pic = str(in, "pic");
                s.audio = str(in, "audio");
                s.audio_length = str(in, "audio_length");
                if (isBlank(s.content) && isBlank(s.pic) && isBlank(s.audio)) {
                    return errno(ERR_EMPTY, "empty status");
                }
                s.id = nextStatusId++;
                s.uname = me.uname;
                s.lat = in.has("lat") ? in.get("lat").getAsDouble() : 0;
                s.lon = in.has("lon") ? in.get("lon").getAsDouble() : 0;
                s.type = !isBlank(s.pic) ? 1 : !isBlank(s.audio) ? 2 : 0;
                s.createtime = clock.millis();
                statuses.add(s);
                JsonObject o = new JsonObject();
                o.addProperty("errno", 0);
                o.addProperty("id", s.id);
                return json(o);
            }
            case "/statuses/del": { // StatuId
                Status s = findStatus(in);
                if (s == null) {
                    return errno(ERR_NO_STATUS, "no such status");
                }
                if (!s.uname.equals(me.uname)) {
                    return errno(ERR_NOT_OWNER, "not your status");
                }
                statuses.remove(s);
                return ok();
            }
            case "/statuses/comment": { // StatuComment {id, text}
                Status s = findStatus(in);
                if (s == null) {
                    return errno(ERR_NO_STATUS, "no such status");
                }
                if (isBlank(str(in, "text"))) {
                    return errno(ERR_EMPTY, "empty comment");
                }
                s.comments.add(new String[] {me.uname, str(in, "text")});
                return ok();
            }
            case "/statuses/praise": { // StatuId
                Status s = findStatus(in);
                if (s == null) {
                    return errno(ERR_NO_STATUS, "no such status");
                }
                return s.praisedBy.add(me.uname) ? ok() : errno(ERR_PRAISED, "already praised");
            }
            case "/statuses/unread": { // StatuCheck {since_id, gender, ...} -> StatuResult {errno, result}
                long since = in.has("since_id") ? in.get("since_id").getAsLong() : 0;
                int n = 0;
                for (Status s : statuses) {
                    n += s.id > since && matches(s, in) ? 1 : 0;
                }
                JsonObject o = new JsonObject();
                o.addProperty("errno", 0);
                o.addProperty("result", n);
                return json(o);
            }
            case "/statuses/timeline": // StatuFilter(+since_id / max_id) -> Statuses
            case "/statuses/user_timeline": { // StatuSingle {uname, count}(+since_id / max_id) -> Statuses
                boolean single = path.endsWith("user_timeline");
                long since = in.has("since_id") ? in.get("since_id").getAsLong() : 0;
                long max = in.has("max_id") ? in.get("max_id").getAsLong() : Long.MAX_VALUE;
                int count = integer(in, "count", 20);
                JsonArray list = new JsonArray();
                for (int i = statuses.size() - 1; i >= 0 && list.size() < count; i--) {
                    Status s = statuses.get(i);
                    boolean wanted = single ? s.uname.equals(str(in, "uname")) : matches(s, in);
                    if (wanted && s.id > since && s.id < max) {
                        list.add(statuJson(s, me));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("errno", 0);
                o.add("statuses", list);
                return json(o);
            }
            default:
                return status(404);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    /**
     * The filter fields the server honours: gender and cityid (0 = any), and the age (years since
     * the birthday's year, as the feed shows it) and height ranges (0 = open) where the author's
     * profile has them.
     */
    private boolean matches(Status s, JsonObject filter) {
        Member author = members.get(s.uname);
        int gender = integer(filter, "gender", 0), city = integer(filter, "cityid", 0);
        return author != null && (gender == 0 || author.gender == gender)
                && (city == 0 || (author.city != null && author.city == city))
                && within(age(author), integer(filter, "minAge", 0), integer(filter, "maxAge", 0))
                && within(author.height, integer(filter, "minHeight", 0), integer(filter, "maxHeight", 0));
    }

    private Integer age(Member m) {
        try {
            return LocalDate.now(clock).getYear() - Integer.parseInt(m.birthday.substring(0, 4));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean within(Integer value, int min, int max) {
        return value == null || value == 0 || ((min == 0 || value >= min) && (max == 0 || value <= max));
    }

    /** json.statu.Statu as the viewer sees it. */
    private JsonObject statuJson(Status s, Member viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("type", s.type);
        o.addProperty("content", s.content);
        o.addProperty("pic", s.pic);
        o.addProperty("audio", s.audio);
        o.addProperty("audio_length", s.audio_length);
        o.addProperty("lat", s.lat);
        o.addProperty("lon", s.lon);
        o.addProperty("createtime", s.createtime);
        o.addProperty("comment_count", s.comments.size());
        o.addProperty("praise_count", s.praisedBy.size());
        o.addProperty("praised", s.praisedBy.contains(viewer.uname) ? 1 : 0);
        o.addProperty("distance", viewer.lat == null || viewer.lon == null || (s.lat == 0 && s.lon == 0) ? 0f
                : (float) km(viewer.lat, viewer.lon, s.lat, s.lon));
        Member a = members.get(s.uname);
        JsonObject u = new JsonObject();
        if (a != null) {
            u.addProperty("uid", a.id);
            u.addProperty("uname", a.uname);
            u.addProperty("domain", xmppDomain);
            u.addProperty("birthday", a.birthday);
            u.addProperty("nickname", a.nickname);
            u.addProperty("gender", a.gender);
            u.addProperty("height", a.height == null ? 0 : a.height);
            u.addProperty("icon", a.icon);
            u.addProperty("authlevel", a.authlevel == null ? 0 : a.authlevel);
        }
        o.add("user", u);
        return o;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
