/*
 * A stand-in for the app's own server (com.alravan.jy), for the tests and the start command; it is
 * compiled as a test source, never into the app. A small working replacement: accounts registered
 * and checked by password, sessions by the "uss" cookie it hands out, profiles, coins, statuses and
 * device reports kept in memory, answers in the JSON shapes of the app's json classes. It serves
 * only the routes the app calls. HTTPS on port 443 of server.ip for the https:// hosts, plain HTTP on
 * port 80 for the http:// ones; one handler routes by path (the build's hosts file sends every host
 * here). Routes and body formats: stubs/server/README.md.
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
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.Model.DeviceReport;
import server.Model.Member;
import server.Model.Status;

public final class AppServer {
    // errno values (0 = success). 1100-1104 are the ones RegisterTask shows; 1001 = "no match
    // requirements" (DemondAnother.isEmpty); 3004 = "third-party account bound to another" (MainUiBindAccountTask).
    static final int ERR_NO_MATCH = 1001, ERR_NO_USER = 1003;
    static final int ERR_TAKEN = 1100, ERR_ACCOUNT = 1101, ERR_PASSWD = 1102, ERR_NICKNAME = 1103, ERR_GENDER = 1104;
    static final int ERR_LOGIN = 1110;
    static final int ERR_NO_STATUS = 1201, ERR_PRAISED = 1202, ERR_NOT_OWNER = 1203, ERR_EMPTY = 1204;
    static final int ERR_CHECKED_IN = 1301, ERR_AWARDED = 1302;
    static final int ERR_NO_FILE = 1501;
    static final int ERR_BOUND_ELSEWHERE = 3004;

    /** The XMPP domain handed out at login (ChatRoutes serves it). */
    static final String XMPP_DOMAIN = "im.dating.example";
    /** The key the build makes (pom.xml, server-hosts-and-key), named by the system property server.keystore. */
    static final File KEYSTORE = new File(System.getProperty("server.keystore", "target/server.jks"));
    static final String KEYSTORE_PASSWORD = "changeit";
    /** The loopback address to listen on (system property server.ip). */
    static final String IP = System.getProperty("server.ip", "127.0.0.1");

    private static final Pattern ALNUM = Pattern.compile("[A-Za-z0-9]{6,30}");
    private static final DateTimeFormatter PROFILE_TIME = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- state (guarded by this) ----
    final Map<String, Member> members = new LinkedHashMap<>();   // uname -> member
    final Map<String, String> sessions = new HashMap<>();        // uss -> uname
    final List<Status> statuses = new ArrayList<>();             // oldest first
    private final List<DeviceReport> deviceReports = new ArrayList<>();
    private final Map<String, String> uploads = new HashMap<>(); // served file path -> uploader's uname
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private long nextId = 10001, nextStatusId = 1;

    // ---- settings ----
    private volatile boolean down;
    volatile Clock clock = Clock.systemDefaultZone();
    private volatile long latestVersionCode = 1;
    private volatile String latestVersionName = "1.0";
    private volatile String updateSubject = "新版本", updateContent = "修正了一些问题";
    final Map<String, Integer> coinConfig = new LinkedHashMap<>();

    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;
    ChatRoutes chat;
    ProfileRoutes profile;

    /** A route added by a feature file (server/*Routes.java). */
    interface Route {
        Answer handle(Request r);
    }

    /** One request as a route sees it; me is null without a valid session (only on open routes). */
    record Request(Map<String, String> query, JsonObject in, byte[] raw, String contentType, String uss, Member me) {
    }

    /** One part of a multipart body: its headers (lower case) and content. */
    record Part(String head, byte[] content) {
    }

    private final Map<String, Route> openRoutes = new HashMap<>();
    private final Map<String, Route> authRoutes = new HashMap<>();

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
        route("/register", true, r -> register(r.in()));
        route("/register3rd", true, r -> register(r.in()));
        route("/login", true, r -> login(r.in()));
        route("/login3rd", true, r -> login3rd(r.in()));
        route("/update/v2/android.json", true, r -> updateInfo());
        route("/update/v2/award.json", true, r -> json(GSON.toJsonTree(coinConfig)));
        route("/info/dev/android", true, r -> {
            deviceReports.add(new DeviceReport(r.me() == null ? null : r.me().uname, r.in()));
            return ok();
        });
        route("/tos.html", true, r -> html("<h1>Terms of use</h1>"));
        route("/dl.htm", true, r -> html("<h1>" + latestVersionName + "</h1><p>" + updateContent + "</p>"));
        route("/logout", false, r -> {
            sessions.remove(r.uss());
            return ok();
        });
        route("/user/binding", false, r -> bind(r.me(), r.uss(), r.in()));
        route("/profile/own", false, r -> json(userJson(r.me())));
        route("/profile/info", false, r -> profileInfo(r.me(), r.query()));
        route("/profile/update", false, r -> profileUpdate(r.me(), r.in()));
        route("/profile/location", false, r -> {
            if (!r.in().has("lat") || !r.in().has("lon")) {
                return errno(ERR_EMPTY, "lat and lon needed");
            }
            r.me().lat = r.in().get("lat").getAsDouble();
            r.me().lon = r.in().get("lon").getAsDouble();
            return ok();
        });
        route("/profile/match/info", false, r -> {
            Member who = r.query().containsKey("u") ? members.get(r.query().get("u")) : r.me();
            if (who == null) {
                return errno(ERR_NO_USER, "no such user");
            }
            if (who.match == null) {
                return errno(ERR_NO_MATCH, null);
            }
            JsonObject m = who.match.deepCopy();
            m.addProperty("errno", 0);
            return json(m);
        });
        route("/profile/match", false, r -> {
            r.me().match = r.in().deepCopy();
            r.me().match.remove("errno");
            return ok();
        });
        route("/credits/info", false, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.addProperty("total", r.me().total());
            for (String k : new String[] {"register", "checkin", "bindweibo", "bindrenren", "v1", "v2", "v3"}) {
                o.addProperty(k, r.me().earned.getOrDefault(k, 0));
            }
            return json(o);
        });
        route("/credits/award/checkin", false, r -> {
            Member me = r.me();
            LocalDate today = LocalDate.now(clock);
            if (today.equals(me.lastCheckin)) {
                return coins(ERR_CHECKED_IN, 0, me);
            }
            me.lastCheckin = today;
            me.award("checkin", coinConfig.get("checkin"));
            return coins(0, coinConfig.get("checkin"), me);
        });
        route("/credits/award/v1", false, r -> {
            Member me = r.me();
            if (me.earned.containsKey("v1")) {
                return coins(ERR_AWARDED, 0, me);
            }
            me.award("v1", coinConfig.get("v1"));
            me.v1_status = 2; // the app marks V1 passed on this award
            return coins(0, coinConfig.get("v1"), me);
        });
        route("/statuses/add", false, r -> addStatus(r.me(), r.in()));
        route("/statuses/del", false, r -> {
            Status s = findStatus(r.in());
            if (s == null) {
                return errno(ERR_NO_STATUS, "no such status");
            }
            if (!s.uname.equals(r.me().uname)) {
                return errno(ERR_NOT_OWNER, "not your status");
            }
            statuses.remove(s);
            return ok();
        });
        route("/statuses/comment", false, r -> { // StatuComment {id, text}
            Status s = findStatus(r.in());
            if (s == null) {
                return errno(ERR_NO_STATUS, "no such status");
            }
            if (isBlank(str(r.in(), "text"))) {
                return errno(ERR_EMPTY, "empty comment");
            }
            s.comments.add(new String[] {r.me().uname, str(r.in(), "text")});
            return ok();
        });
        route("/statuses/praise", false, r -> {
            Status s = findStatus(r.in());
            if (s == null) {
                return errno(ERR_NO_STATUS, "no such status");
            }
            return s.praisedBy.add(r.me().uname) ? ok() : errno(ERR_PRAISED, "already praised");
        });
        route("/statuses/unread", false, r -> { // StatuCheck {since_id, gender, ...} -> StatuResult {errno, result}
            long since = r.in().has("since_id") ? r.in().get("since_id").getAsLong() : 0;
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.addProperty("result", statuses.stream().filter(s -> s.id > since && matches(s, r.in())).count());
            return json(o);
        });
        // StatuFilter / StatuSingle {uname, count} (+since_id / max_id) -> Statuses
        route("/statuses/timeline", false, r -> timeline(r.me(), r.in(), false));
        route("/statuses/user_timeline", false, r -> timeline(r.me(), r.in(), true));
        Features.register(this);
    }

    // ======================= start / stop =======================

    /** Starts on ports 443 and 80 of server.ip with the key in server.keystore. */
    public static AppServer start() throws Exception {
        AppServer s = new AppServer();
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(KEYSTORE, KEYSTORE_PASSWORD.toCharArray()), KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress(IP, 443), 50);
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.http = HttpServer.create(new InetSocketAddress(IP, 80), 50);
        for (HttpServer h : new HttpServer[] {s.https, s.http}) {
            h.createContext("/", s::exchange);
            h.setExecutor(s.executor);
            h.start();
        }
        return s;
    }

    public void stop() {
        chat.stop();
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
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

    /** The clock that decides "today" for the check-in and the times the server stamps. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Ends a session: the next request with this uss gets HTTP 401. */
    public synchronized void expireSession(String uss) {
        sessions.remove(uss);
    }

    public synchronized boolean isSessionValid(String uss) {
        return sessions.containsKey(uss);
    }

    /** The V2 code last sent to that phone (area 86) by /user/phone/bind, or null. */
    public synchronized Integer phoneCode(String phone) {
        return profile.code(phone);
    }

    /** The account's live state (read it under synchronized (server) if the app may be writing). */
    public synchronized Member member(String uname) {
        return members.get(uname);
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members.values());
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

    /** A client with its own session, for driving a second account from a test. */
    public Client client() {
        return new Client();
    }

    public final class Client {
        public String uss;

        public Answer get(String pathAndQuery) {
            return call("GET", pathAndQuery, "");
        }

        /** body: a JSON string, or any object gson turns into one. */
        public Answer post(String pathAndQuery, Object body) {
            return call("POST", pathAndQuery, body instanceof String ? (String) body : GSON.toJson(body));
        }

        /** Runs one request through the same routes as the HTTP listeners, e.g. "/profile/info?u=bob". */
        private Answer call(String method, String pathAndQuery, String body) {
            int q = pathAndQuery.indexOf('?');
            requests.add(method + " -" + pathAndQuery);
            return answer(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), q < 0 ? null : pathAndQuery.substring(q + 1),
                    body.getBytes(StandardCharsets.UTF_8), "application/json", uss);
        }

        /** Registers (if new) and logs in, keeping the uss for the next calls; fails loudly. */
        public Client signUp(String account, String passwd, String nickname, int gender) {
            JsonObject b = new JsonObject();
            b.addProperty("uname", account);
            b.addProperty("passwd", passwd);
            b.addProperty("nickname", nickname);
            b.addProperty("sex", gender);
            int r = post("/register", b).errno();
            if (r != 0 && r != ERR_TAKEN) {
                throw new IllegalStateException("register errno " + r);
            }
            Answer a = post("/login?t=cc", b);
            if (a.errno() != 0) {
                throw new IllegalStateException("login errno " + a.errno());
            }
            uss = a.json().get("uss").getAsString();
            return this;
        }
    }

    // ======================= HTTP plumbing =======================

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
            Answer a = answer(path, query, body, ex.getRequestHeaders().getFirst("Content-Type"),
                    ussFrom(ex.getRequestHeaders().get("Cookie")));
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
        for (String header : cookieHeaders == null ? List.<String>of() : cookieHeaders) {
            for (String part : header.split(";")) {
                if (part.trim().startsWith("uss=")) {
                    return part.trim().substring(4);
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new HashMap<>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The parts of a multipart body (none for any other body). */
    static List<Part> parts(Request r) {
        List<Part> parts = new ArrayList<>();
        int b = r.contentType() == null ? -1 : r.contentType().indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String delimiter = "\r\n--" + r.contentType().substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = "\r\n" + new String(r.raw(), StandardCharsets.ISO_8859_1); // one char per byte
        for (int at = body.indexOf(delimiter), next; at >= 0; at = next) {
            next = body.indexOf(delimiter, at + delimiter.length());
            int head = at + delimiter.length(), end = body.indexOf("\r\n\r\n", head);
            if (next < 0 || end < 0 || end > next) {
                break;
            }
            parts.add(new Part(body.substring(head, end).toLowerCase(Locale.ROOT),
                    body.substring(end + 4, next).getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    /** Keeps data as dir + uname_N + ext, served back at that path on any host (http or https); answers the path. */
    String store(Member me, String dir, String ext, String mime, byte[] data) {
        String path = dir + me.uname + "_" + (uploads.size() + 1) + ext;
        uploads.put(path, me.uname);
        serve(path, mime, data);
        return path;
    }

    void serve(String path, String mime, byte[] data) {
        route(path, true, r -> new Answer(200, "", mime, data));
    }

    /** Whether path is a file under dir that me uploaded. */
    boolean uploadedBy(Member me, String path, String dir) {
        return path != null && path.startsWith(dir) && me.uname.equals(uploads.get(path));
    }

    /** Whether me uploaded any file under dir. */
    boolean hasUpload(Member me, String dir) {
        return uploads.entrySet().stream().anyMatch(e -> e.getKey().startsWith(dir) && e.getValue().equals(me.uname));
    }

    /**
     * A multipart upload of one part "file": stored (see store), then handed to then; answers json.Path
     * {errno, path}, or 1501 without a file.
     */
    Answer upload(Request r, String dir, String ext, String mime, Consumer<String> then) {
        Part file = parts(r).stream().filter(p -> p.head().contains("name=\"file\"")).findFirst().orElse(null);
        if (file == null || file.content().length == 0) {
            return errno(ERR_NO_FILE, "no file");
        }
        String path = store(r.me(), dir, ext, mime, file.content());
        then.accept(path);
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("path", path);
        return json(o);
    }

    static Answer json(JsonElement e) {
        return new Answer(200, GSON.toJson(e), "application/json; charset=utf-8", null);
    }

    private static Answer html(String body) {
        return new Answer(200, "<html><body>" + body + "</body></html>", "text/html; charset=utf-8", null);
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
        return new Answer(code, "", null, null);
    }

    // ======================= routes =======================

    private synchronized Answer answer(String path, String query, byte[] raw, String contentType, String uss) {
        if (down) {
            return status(503);
        }
        Route open = openRoutes.get(path), route = open != null ? open : authRoutes.get(path);
        Member me = uss == null || !sessions.containsKey(uss) ? null : members.get(sessions.get(uss));
        if (route == null || (open == null && me == null)) {
            return status(route == null ? 404 : 401);
        }
        JsonObject in = new JsonObject();
        if (contentType == null || !contentType.startsWith("multipart/")) {
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                in = e.isJsonObject() ? e.getAsJsonObject() : in;
            } catch (RuntimeException e) {
                // not JSON: a body with no fields
            }
        }
        return route.handle(new Request(parseQuery(query), in, raw, contentType, uss, me));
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

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    Member byId(long id) {
        for (Member m : members.values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** The member of a jid ("uname@domain") or a bare uname, or null. */
    Member byJid(String jid) {
        return jid == null ? null : members.get(jid.split("@")[0]);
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
            if (!List.of("qq", "weibo", "renren").contains(type) || isBlank(token)) {
                return errno(ERR_ACCOUNT, "third-party type or token missing");
            }
            if (thirdParty(type, token) != null) {
                return errno(ERR_TAKEN, "third-party account already registered");
            }
        }
        if (isBlank(nickname) || nickname.length() > 20) {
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
        return m == null ? ok() : session(m);
    }

    private Answer session(Member m) {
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
        o.addProperty("jid", m.uname + "@" + XMPP_DOMAIN);
        o.addProperty("uname", m.uname);
        o.addProperty("domain", XMPP_DOMAIN);
        o.addProperty("point", m.total());
        return o;
    }

    /** Body {"type","token"}: binds a third-party account to the logged-in one. Answers AccountInfo, point = the points this binding earned (bind<type> once, then 0). */
    private Answer bind(Member me, String uss, JsonObject in) {
        String type = str(in, "type"), token = str(in, "token");
        if (type == null || isBlank(token)) {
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
        o.addProperty("point", awarded); // ScoreBindAccountTask adds point to the score and shows it: the points this binding earned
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

    /** A time as the profile and the feed show it, in the server clock's zone. */
    String time(long millis) {
        return PROFILE_TIME.format(Instant.ofEpochMilli(millis).atZone(clock.getZone()));
    }

    /**
     * ?u=uname or ?id=number, &fr=where, &t=look records the viewer as a visitor. Answers json.Profile
     * with praise_total, praise_list [{typeid, count}] and gifts [OgleModel + count] (OtherUserRoutes).
     */
    private Answer profileInfo(Member me, Map<String, String> q) {
        Member m = q.containsKey("u") ? members.get(q.get("u")) : q.containsKey("id") ? byId(Long.parseLong(q.get("id"))) : null;
        if (m == null) {
            return errno(ERR_NO_USER, "no such user");
        }
        if ("look".equals(q.get("t")) && m != me) {
            m.visitors.remove(me.uname); // kept latest last
            m.visitors.put(me.uname, clock.millis());
        }
        JsonObject o = userJson(m);
        o.addProperty("jid", m.uname + "@" + XMPP_DOMAIN);
        o.addProperty("createtime", time(m.createtime));
        if (m.lasttime != 0) {
            o.addProperty("lasttime", time(m.lasttime));
        }
        JsonArray praise = new JsonArray();
        m.praise.forEach((typeid, count) -> {
            JsonObject t = new JsonObject();
            t.addProperty("typeid", typeid);
            t.addProperty("count", count);
            praise.add(t);
        });
        o.addProperty("praise_total", m.praise.values().stream().mapToInt(Integer::intValue).sum());
        o.add("praise_list", praise);
        JsonArray gifts = new JsonArray();
        m.gifts.forEach((id, count) -> {
            JsonObject g = OtherUserRoutes.gift(id);
            g.addProperty("count", count);
            gifts.add(g);
        });
        o.add("gifts", gifts);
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
        if (isBlank(nickname) || nickname.length() > 20) {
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
        return statuses.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    /** json.statu.TextStatu {content, pic, audio, audio_length, lat, lon} -> {errno, id}; also the end of StatusRoutes' upload. */
    Answer addStatus(Member me, JsonObject in) {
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

    /** Newest first, count at most, ids between since_id and max_id: one member's (single) or those the filter fits. */
    private Answer timeline(Member me, JsonObject in, boolean single) {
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

    /** Whether the status's author fits the feed's filter (StatuFilter has the codes of a search: SearchRoutes.fits). */
    private boolean matches(Status s, JsonObject filter) {
        Member author = members.get(s.uname);
        return author != null && SearchRoutes.fits(author, filter, LocalDate.now(clock));
    }

    /** json.statu.Statu as the viewer sees it. */
    private JsonObject statuJson(Status s, Member viewer) {
        JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
        o.remove("uname");
        o.remove("praisedBy");
        o.remove("comments");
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
            u.addProperty("domain", XMPP_DOMAIN);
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

    /** The great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
