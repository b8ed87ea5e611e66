/*
 * The stub server in stubs/: stands in for the app's three servers (the api at serverUrl, codes
 * 200; the mooc api at moocServerUrl, codes 0; the web pages at webServerUrl) on one local port,
 * with real state: accounts and tokens, codes (written to its log instead of texted or mailed,
 * each good once), grades, themes, levels, records and rankings from data.json, sign-in points,
 * orders (never paid), feedback, log entries, avatars, the newest version with an APK to download,
 * simple pages and placeholder images.
 *
 * Run alone: java stub.StubServer [port]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> resetKeys = new ConcurrentHashMap<>();
    private final Map<String, String> thirdBindings = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final List<JsonObject> records = new CopyOnWriteArrayList<>();
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final List<JsonObject> logEntries = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile JsonObject version;

    public StubServer(int port) throws IOException {
        Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
        data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            account.addProperty("serviceEndTime", now + account.get("expiresInDays").getAsLong() * DAY);
            account.add("signDays", new JsonArray());
            accounts.put(account.get("id").getAsString(), account);
        }
        for (JsonElement e : data.getAsJsonArray("records")) {
            records.add(e.getAsJsonObject());
        }
        version = data.getAsJsonObject("version");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("stub server at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * What the server has written to its log: the codes it would have texted or mailed, among
     * others.
     */
    public List<String> log() {
        return log;
    }

    /**
     * The newest version the server offers.
     */
    public void setLatestVersion(int number, boolean force) {
        JsonObject v = version.deepCopy();
        v.addProperty("number", number);
        v.addProperty("force", force);
        version = v;
    }

    /**
     * The data the server answers from, which tests may change.
     */
    public JsonObject data() {
        return data;
    }

    /**
     * Each request's method and address, as a server's access log keeps them.
     */
    public List<String> requests() {
        return requests;
    }

    public List<JsonObject> logEntries() {
        return logEntries;
    }

    public List<JsonObject> feedback() {
        return feedback;
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[stub server] " + line);
    }

    // ---------------------------------------------------------------- requests

    private static class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> body = new HashMap<>();

        String param(String name) {
            String value = body.get(name);
            return value != null ? value : query.get(name);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getRawPath();
            requests.add(req.method + " " + exchange.getRequestURI());
            parseForm(exchange.getRequestURI().getRawQuery(), req.query);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.startsWith("application/json")) {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    req.body.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.body);
            }
            route(exchange, req);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void json(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> answer(int code, String message, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        if (result != null) {
            map.put("result", result);
        }
        return map;
    }

    /**
     * The api's answers: 200 is success.
     */
    private static Map<String, Object> api(Object result) {
        return answer(200, "成功", result);
    }

    /**
     * The mooc api's answers: 0 is success.
     */
    private static Map<String, Object> mooc(Object result) {
        return answer(0, "成功", result);
    }

    private static Map<String, Object> moocError(String message) {
        return answer(1, message, null);
    }

    private void route(HttpExchange ex, Req req) throws IOException {
        String p = req.path;
        Matcher m;
        if (p.equals("/theme/grade/list")) {
            json(ex, api(data.getAsJsonArray("grades")));
        } else if (p.equals("/theme/list")) {
            json(ex, api(themes(req.param("gradeId"), user(req))));
        } else if (p.equals("/project/list")) {
            json(ex, api(projects(req.param("gameThemeId"), user(req))));
        } else if (p.equals("/record/ranking/theme")) {
            json(ex, api(ranking(req.param("gameThemeId"), parseInt(req.param("pageSize"), 10), user(req))));
        } else if (p.equals("/user/checkLogin")) {
            checkLogin(ex, req);
        } else if ((m = match("/user/([^/]+)", p)) != null) {
            JsonObject user = user(req);
            if (user == null || !user.get("id").getAsString().equals(m.group(1))) {
                json(ex, answer(401, "请重新登录", null));
            } else {
                json(ex, api(userInfo(user)));
            }
        } else if (p.equals("/log/manager/openapi/save")) {
            JsonObject entry = GSON.toJsonTree(req.body).getAsJsonObject();
            logEntries.add(entry);
            log("log entry " + entry);
            json(ex, api(null));
        } else if (p.equals("/point/sign/list/appSign")) {
            JsonObject user = user(req);
            json(ex, user == null ? answer(401, "请重新登录", null) : api(signList(user)));
        } else if (p.equals("/point/sign/add")) {
            json(ex, signAdd(user(req)));
        } else if (p.startsWith("/moocapi/") || p.startsWith("/mooc/")) {
            routeMooc(ex, req);
        } else if (p.startsWith("/img/")) {
            send(ex, 200, "image/png", placeholder(p));
        } else if (p.startsWith("/avatar/") && avatars.containsKey(p)) {
            send(ex, 200, "image/jpeg", avatars.get(p));
        } else if (p.equals("/apk/mathfun.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (p.endsWith(".html")) {
            send(ex, 200, "text/html;charset=utf-8", page(p.substring(1), req).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void routeMooc(HttpExchange ex, Req req) throws IOException {
        String p = req.path;
        Matcher m;
        if (p.equals("/mooc/helps/funmath")) {
            send(ex, 200, "text/html;charset=utf-8", page("帮助中心", req).getBytes(StandardCharsets.UTF_8));
        } else if (p.equals("/moocapi/version/getLast")) {
            JsonObject v = version.deepCopy();
            v.addProperty("url", url() + "/apk/mathfun.apk");
            json(ex, mooc(v));
        } else if ((m = match("/moocapi/user/send/phone/([^/]+)/type/(\\d+)", p)) != null) {
            json(ex, sendCode(m.group(1), m.group(2)));
        } else if ((m = match("/moocapi/user/send/email/type/(\\d+)", p)) != null) {
            json(ex, sendCode(req.param("email"), m.group(1)));
        } else if ((m = match("/moocapi/user/login/phone/([^/]+)/code/([^/]+)", p)) != null) {
            JsonObject account = findAccount(m.group(1));
            if (!useCode(m.group(1), "1", m.group(2))) {
                json(ex, moocError("验证码错误或已失效"));
            } else if (account == null) {
                json(ex, moocError("该手机号未注册"));
            } else {
                Map<String, String> result = new HashMap<>();
                result.put("userName", account.get("userName").getAsString());
                result.put("password", account.get("password").getAsString());
                json(ex, mooc(result));
            }
        } else if ((m = match("/moocapi/user/register/account/code/([^/]+)/type/(\\d+)", p)) != null) {
            json(ex, register(req.param("phoneOrEmail"), req.param("password"), m.group(1), m.group(2)));
        } else if (p.equals("/moocapi/user/valid/account")) {
            json(ex, validAccount(req.param("accountPhoneEmail")));
        } else if ((m = match("/moocapi/user/valid/code/([^/]+)/ctype/3/pe/petype/(\\d+)", p)) != null) {
            String account = req.param("phoneOrEmail");
            if (!useCode(account, "3", m.group(1))) {
                json(ex, moocError("验证码错误或已失效"));
            } else {
                String key = UUID.randomUUID().toString();
                resetKeys.put(key, account);
                json(ex, mooc(Collections.singletonMap("key", key)));
            }
        } else if (p.equals("/moocapi/user/reset/password")) {
            json(ex, resetPassword(req.param("key"), req.param("phoneEmail"), req.param("password")));
        } else if (p.equals("/moocapi/user/updatePassword")) {
            json(ex, updatePassword(user(req), req.param("oldPassword"), req.param("newPassword")));
        } else if (p.equals("/moocapi/user/check/third/platform/register")) {
            json(ex, thirdRegister(req.body));
        } else if (p.equals("/moocapi/product/funmath/list")) {
            json(ex, mooc(data.getAsJsonArray("products")));
        } else if ((m = match("/moocapi/app/pay/(weixin|alipay)/create", p)) != null) {
            json(ex, createOrder(user(req), m.group(1), parseInt(req.param("type"), 0)));
        } else if (p.equals("/moocapi/getUserOrders")) {
            JsonObject user = user(req);
            json(ex, user == null ? moocError("请重新登录") : mooc(userOrders(user)));
        } else if (p.equals("/moocapi/feedBack/create")) {
            json(ex, createFeedback(user(req), req.body));
        } else if (p.equals("/mooc/uploadBase64Img")) {
            json(ex, uploadAvatar(user(req), req.param("base")));
        } else if (p.equals("/moocapi/user/saveicon")) {
            json(ex, saveIcon(user(req), req.param("headIcon")));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- accounts

    /**
     * The account an access token belongs to, or null.
     */
    private JsonObject user(Req req) {
        String token = req.param("access_token");
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /**
     * The account with this user name, phone or mail address.
     */
    private JsonObject findAccount(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (JsonObject account : accounts.values()) {
            for (String field : new String[]{"userName", "phone", "email"}) {
                if (account.has(field) && name.equalsIgnoreCase(account.get(field).getAsString())) {
                    return account;
                }
            }
        }
        return null;
    }

    private void checkLogin(HttpExchange ex, Req req) throws IOException {
        JsonObject account = findAccount(req.param("account"));
        if (account == null || !account.get("password").getAsString().equals(req.param("password"))) {
            json(ex, answer(500, "账号或密码错误", null));
            return;
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, account.get("id").getAsString());
        Map<String, String> result = new LinkedHashMap<>();
        result.put("id", account.get("id").getAsString());
        result.put("userName", account.get("userName").getAsString());
        result.put("nickName", account.get("nickName").getAsString());
        result.put("headIcon", account.has("headIcon") ? account.get("headIcon").getAsString() : "");
        result.put("token", UUID.randomUUID().toString().replace("-", ""));
        result.put("accessToken", accessToken);
        log("login " + account.get("userName").getAsString());
        json(ex, api(result));
    }

    private Map<String, Object> sendCode(String to, String purpose) {
        if (to == null || to.isEmpty()) {
            return answer(1, "请填写手机号或邮箱", false);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + to.toLowerCase(), code);
        log("code " + code + " to " + to + " (type " + purpose + ")");
        return mooc(true);
    }

    /**
     * Whether the code is the one last sent to this account for this purpose; a code is good once.
     */
    private boolean useCode(String to, String purpose, String code) {
        return to != null && code != null && codes.remove(purpose + ":" + to.toLowerCase(), code);
    }

    private Map<String, Object> register(String phoneOrEmail, String password, String code, String type) {
        if (phoneOrEmail == null || password == null || password.length() < 6) {
            return moocError("请填写账号和不少于6位的密码");
        }
        if (findAccount(phoneOrEmail) != null) {
            return moocError("该账号已注册");
        }
        if (!useCode(phoneOrEmail, "2", code)) {
            return moocError("验证码错误或已失效");
        }
        JsonObject account = new JsonObject();
        String id = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        account.addProperty("id", id);
        account.addProperty("userName", phoneOrEmail);
        account.addProperty("password", password);
        account.addProperty("nickName", phoneOrEmail);
        account.addProperty("1".equals(type) ? "phone" : "email", phoneOrEmail);
        account.addProperty("serviceEndTime", System.currentTimeMillis() + 7 * DAY);
        account.addProperty("showBuyBtn", true);
        account.addProperty("points", 0);
        account.add("signDays", new JsonArray());
        accounts.put(id, account);
        log("registered " + phoneOrEmail);
        return mooc(null);
    }

    private Map<String, Object> validAccount(String name) {
        JsonObject account = findAccount(name);
        if (account == null) {
            return moocError("该账号不存在");
        }
        Map<String, Object> result = new HashMap<>();
        result.put("phone", account.has("phone") ? account.get("phone").getAsString() : null);
        result.put("email", account.has("email") ? account.get("email").getAsString() : null);
        if (account.has("phone") && !name.contains("@")) {
            result.put("type", 1);
        } else if (account.has("email")) {
            result.put("type", 2);
        } else {
            return moocError("该账号未绑定手机号或邮箱");
        }
        return mooc(result);
    }

    private Map<String, Object> resetPassword(String key, String phoneEmail, String password) {
        String account = key == null ? null : resetKeys.get(key);
        if (account == null || !account.equalsIgnoreCase(phoneEmail)) {
            return moocError("验证已失效，请重新找回");
        }
        if (password == null || password.length() < 6) {
            return moocError("密码长度不能少于6位");
        }
        resetKeys.remove(key);
        findAccount(account).addProperty("password", password);
        log("password reset for " + account);
        return mooc(null);
    }

    private Map<String, Object> updatePassword(JsonObject user, String oldPassword, String newPassword) {
        if (user == null) {
            return moocError("请重新登录");
        }
        if (!user.get("password").getAsString().equals(oldPassword)) {
            return moocError("原密码错误");
        }
        user.addProperty("password", newPassword);
        tokens.values().removeIf(id -> id.equals(user.get("id").getAsString()));
        log("password changed for " + user.get("userName").getAsString());
        return mooc(null);
    }

    /**
     * Binds a platform user to an account of its own, made on its first login.
     */
    private Map<String, Object> thirdRegister(Map<String, String> body) {
        String uid = body.get("uid");
        if (uid == null || uid.isEmpty()) {
            return moocError("授权信息不完整");
        }
        String id = thirdBindings.get(uid);
        if (id == null) {
            JsonObject account = new JsonObject();
            id = "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            account.addProperty("id", id);
            account.addProperty("userName", uid);
            account.addProperty("password", UUID.randomUUID().toString().substring(0, 12));
            account.addProperty("nickName", body.getOrDefault("nickName", uid));
            account.addProperty("serviceEndTime", System.currentTimeMillis() + 7 * DAY);
            account.addProperty("showBuyBtn", true);
            account.addProperty("points", 0);
            account.addProperty("thIconUrl", body.getOrDefault("iconUrl", url() + "/img/" + uid + ".png"));
            account.add("signDays", new JsonArray());
            accounts.put(id, account);
            thirdBindings.put(uid, id);
            log("third-party account for " + body.get("type") + " " + uid);
        }
        JsonObject account = accounts.get(id);
        Map<String, String> result = new HashMap<>();
        result.put("account", account.get("userName").getAsString());
        result.put("password", account.get("password").getAsString());
        result.put("userName", account.get("userName").getAsString());
        result.put("thIconUrl", account.get("thIconUrl").getAsString());
        return mooc(result);
    }

    private Map<String, Object> userInfo(JsonObject user) {
        int points = user.get("points").getAsInt();
        JsonObject level = null;
        for (JsonElement e : data.getAsJsonArray("pointLevels")) {
            level = e.getAsJsonObject();
            if (points < level.get("max").getAsInt()) {
                break;
            }
        }
        Map<String, Object> point = new HashMap<>();
        point.put("pointLevel", level.get("name").getAsString());
        point.put("currPointNum", points);
        point.put("levelMaxNum", level.get("max").getAsInt());
        Map<String, Object> result = new HashMap<>();
        result.put("serviceEndTime", user.get("serviceEndTime").getAsLong());
        result.put("showBuyBtn", user.get("showBuyBtn").getAsBoolean());
        result.put("userPoint", point);
        return result;
    }

    // ---------------------------------------------------------------- sign-in

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The seven days of this week's row, today the fourth, each signed or not.
     */
    private List<Map<String, Object>> signList(JsonObject user) {
        List<Map<String, Object>> days = new ArrayList<>();
        long today = dayStart(System.currentTimeMillis());
        JsonArray signed = user.getAsJsonArray("signDays");
        for (int i = -3; i <= 3; i++) {
            long day = today + i * DAY;
            Map<String, Object> item = new HashMap<>();
            item.put("currDate", day);
            item.put("signPointNum", data.get("signPoints").getAsInt());
            item.put("sign", signed.contains(new JsonPrimitive(day)));
            days.add(item);
        }
        return days;
    }

    private Map<String, Object> signAdd(JsonObject user) {
        if (user == null) {
            return answer(401, "请重新登录", null);
        }
        long today = dayStart(System.currentTimeMillis());
        JsonArray signed = user.getAsJsonArray("signDays");
        if (signed.contains(new JsonPrimitive(today))) {
            return answer(500, "今天已签到", null);
        }
        signed.add(today);
        user.addProperty("points", user.get("points").getAsInt() + data.get("signPoints").getAsInt());
        log("signed in " + user.get("userName").getAsString());
        return api(null);
    }

    // ---------------------------------------------------------------- themes and levels

    private List<JsonObject> levelsOf(String themeId) {
        List<JsonObject> levels = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("gameThemeId").getAsString().equals(themeId)) {
                levels.add(e.getAsJsonObject());
            }
        }
        return levels;
    }

    private List<JsonObject> recordsOf(String userId, String themeId) {
        List<JsonObject> result = new ArrayList<>();
        List<String> levelIds = new ArrayList<>();
        for (JsonObject level : levelsOf(themeId)) {
            levelIds.add(level.get("id").getAsString());
        }
        for (JsonObject record : records) {
            if (record.get("userId").getAsString().equals(userId) && levelIds.contains(record.get("gameProjectId").getAsString())) {
                result.add(record);
            }
        }
        return result;
    }

    private List<JsonObject> themes(String gradeId, JsonObject user) {
        List<JsonObject> themes = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("themes")) {
            JsonObject theme = e.getAsJsonObject().deepCopy();
            if (!theme.get("gradeId").getAsString().equals(gradeId)) {
                continue;
            }
            String id = theme.get("id").getAsString();
            theme.addProperty("levelCount", levelsOf(id).size());
            theme.addProperty("recordCount", user == null ? 0 : recordsOf(user.get("id").getAsString(), id).size());
            themes.add(theme);
        }
        return themes;
    }

    private Map<String, Object> projects(String themeId, JsonObject user) {
        List<JsonObject> levels = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("themes")) {
            JsonObject theme = e.getAsJsonObject();
            if (theme.get("id").getAsString().equals(themeId)) {
                for (JsonObject level : levelsOf(themeId)) {
                    JsonObject copy = level.deepCopy();
                    copy.add("versionLevelId", theme.get("versionLevelId"));
                    levels.add(copy);
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("gameProjects", levels);
        result.put("gameRecords", user == null ? Collections.emptyList() : recordsOf(user.get("id").getAsString(), themeId));
        return result;
    }

    /**
     * Everyone who has passed a level of the theme, most passed first; the page holds the first
     * pageSize rows and mine is the user's own row.
     */
    private Map<String, Object> ranking(String themeId, int pageSize, JsonObject user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("players")) {
            JsonObject player = e.getAsJsonObject();
            if (player.get("gameThemeId").getAsString().equals(themeId)) {
                rows.add(row(player.get("userId").getAsString(), player.get("userName").getAsString(), null,
                        player.get("accessCount").getAsInt()));
            }
        }
        for (JsonObject account : accounts.values()) {
            int passed = 0;
            for (JsonObject record : recordsOf(account.get("id").getAsString(), themeId)) {
                passed += record.get("completeStatus").getAsInt() == 1 ? 1 : 0;
            }
            if (passed > 0) {
                rows.add(row(account.get("id").getAsString(), account.get("nickName").getAsString(),
                        account.has("headIcon") ? account.get("headIcon").getAsString() : null, passed));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> -(int) r.get("accessCount"))
                .thenComparing(r -> (String) r.get("userId")));
        Map<String, Object> mine = null;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("orderNum", i + 1);
            if (user != null && user.get("id").getAsString().equals(rows.get(i).get("userId"))) {
                mine = rows.get(i);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("list", rows.subList(0, Math.min(pageSize, rows.size())));
        result.put("mine", mine);
        return result;
    }

    private static Map<String, Object> row(String userId, String userName, String headIcon, int accessCount) {
        Map<String, Object> row = new HashMap<>();
        row.put("userId", userId);
        row.put("userName", userName);
        row.put("headIcon", headIcon);
        row.put("accessCount", accessCount);
        return row;
    }

    // ---------------------------------------------------------------- orders, feedback, avatars

    private JsonObject product(int type) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("funmathType").getAsInt() == type) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Creates an order waiting for payment; nothing here ever marks one paid.
     */
    private Map<String, Object> createOrder(JsonObject user, String channel, int type) {
        if (user == null) {
            return moocError("请重新登录");
        }
        JsonObject product = product(type);
        if (product == null) {
            return moocError("套餐不存在");
        }
        JsonObject order = new JsonObject();
        String id = String.valueOf(System.currentTimeMillis()) + (100 + random.nextInt(900));
        order.addProperty("id", id);
        order.addProperty("userId", user.get("id").getAsString());
        order.addProperty("productName", product.get("funmathName").getAsString());
        order.addProperty("price", product.get("funmathPrice").getAsInt());
        order.addProperty("payMethod", "weixin".equals(channel) ? "2" : "0");
        order.addProperty("payStatus", "WAIT_BUYER_PAY");
        order.addProperty("createTime", System.currentTimeMillis());
        orders.add(order);
        log("order " + id + " by " + channel + " for " + user.get("userName").getAsString());
        String payInfo;
        if ("weixin".equals(channel)) {
            Map<String, String> req = new LinkedHashMap<>();
            req.put("appId", "stub-app");
            req.put("partnerId", "stub-partner");
            req.put("prepayId", id);
            req.put("packageValue", "Sign=WXPay");
            req.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The "sign" field is a fixed string here, and appId and partnerId are fixed names. A
            // real WeChat Pay app payment request carries a signature computed over the other
            // fields with the merchant's key, so a client that checks or forwards it will not get
            // a payment it can complete.
            req.put("sign", "unsigned");
            payInfo = GSON.toJson(req);
        } else {
            // The pay string is an unsigned query with only the order id, the amount and the
            // subject. The amount is the stored price divided by 100, so 1990 gives 19.9. A real
            // Alipay app payment string also carries the app id, method, timestamp and a
            // signature.
            payInfo = "out_trade_no=" + id + "&total_amount=" + product.get("funmathPrice").getAsInt() / 100.0
                    + "&subject=" + product.get("funmathName").getAsString();
        }
        return mooc(payInfo);
    }

    private List<JsonObject> userOrders(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject order : orders) {
            if (order.get("userId").getAsString().equals(user.get("id").getAsString())) {
                result.add(order);
            }
        }
        return result;
    }

    private Map<String, Object> createFeedback(JsonObject user, Map<String, String> body) {
        if (user == null) {
            return moocError("请重新登录");
        }
        String content = body.get("suggestions");
        if (content == null || content.trim().isEmpty()) {
            return moocError("请输入反馈内容");
        }
        feedback.add(GSON.toJsonTree(body).getAsJsonObject());
        log("feedback from " + user.get("userName").getAsString() + ": " + content);
        return mooc(null);
    }

    private Map<String, Object> uploadAvatar(JsonObject user, String base64) {
        if (user == null) {
            return moocError("请重新登录");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64);
        } catch (Exception e) {
            return moocError("图片格式错误");
        }
        String path = "/avatar/" + user.get("id").getAsString() + "-" + System.currentTimeMillis() + ".jpg";
        avatars.put(path, bytes);
        log("avatar uploaded " + path + " (" + bytes.length + " bytes)");
        return mooc(url() + path);
    }

    private Map<String, Object> saveIcon(JsonObject user, String headIcon) {
        if (user == null) {
            return moocError("请重新登录");
        }
        if (headIcon == null || !avatars.containsKey(headIcon.replace(url(), ""))) {
            return moocError("头像不存在");
        }
        user.addProperty("headIcon", headIcon);
        return mooc(null);
    }

    // ---------------------------------------------------------------- files

    /**
     * A plain PNG in a colour taken from the path.
     */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 114, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The newest version's package: a zip with its version in it.
     */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(String.valueOf(version.get("number").getAsInt()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A simple page: its name, the query it was opened with, and the user the MathFun bridge
     * gives.
     */
    private static String page(String name, Req req) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.query).entrySet()) {
            query.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(name) + "</title></head><body>"
                + "<h2>" + escape(name) + "</h2><ul>" + query + "</ul><p id=\"user\"></p>"
                + "<script>window.reloadUserInfo=function(){if(window.MathFun){"
                + "document.getElementById('user').textContent=MathFun.getUserInfo();}};"
                + "window.playBackgroundMusic=function(){};window.stopBackgroundMusic=function(){};"
                + "window.reloadUserInfo();</script></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
