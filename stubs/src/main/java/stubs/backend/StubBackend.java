/*
 * The stub back end: stand-in for the account, configuration, message, activity, forum-config,
 * order and crash-log services. It computes its answers from the request and from the data it
 * holds, which a run can set; the order service is a billing stand-in. The code's fixed URLs
 * (http://msdk.example/..., http://crashlog.example/...) reach it through the JVM proxy settings,
 * so requests arrive in proxy form and are routed by path.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubBackend {
    private static final String TRANSPORT_KEY = "msdkTransportK3y";
    private static final String DEFAULT_CONFIG = "{\"error_code\":0,\"need_guide\":0,\"can_use_sms\":0,"
            + "\"credit_verify_amount\":20000,\"credit_reload_multi\":1,\"module_config\":{\"switch\":{"
            + "\"message\":{\"is_on\":1,\"min_interval\":600,\"max_interval\":900},\"float_box\":{\"is_on\":1},"
            + "\"memory_clear\":{\"is_on\":1},\"customer_service\":{\"is_on\":1,\"url\":\"\"}},\"float_box\":{"
            + "\"forum\":{\"is_on\":1,\"pos\":1},\"customer_service\":{\"is_on\":1,\"pos\":2},"
            + "\"gift_bag\":{\"is_on\":1,\"pos\":3,\"url\":\"http://msdk.example/page/gift\"},"
            + "\"strategy\":{\"is_on\":1,\"pos\":4,\"url\":\"http://msdk.example/page/strategy\"},"
            + "\"message\":{\"is_on\":1,\"pos\":5},"
            + "\"account\":{\"is_on\":1,\"pos\":6,\"url\":\"http://msdk.example/page/account\"}}},"
            + "\"bind_cards\":{\"succ\":1,\"cards\":[{\"bank_name\":\"Demo Bank\",\"card_no\":\"6222000011112222\","
            + "\"card_type\":\"debit\"}]}}";

    /** App key -> app secret. */
    public final Map<String, String> appSecrets = new ConcurrentHashMap<>();
    /** App key -> configuration JSON text; an app key without one gets the default configuration. */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** The message list, each {"id","title","content","url","read"}. */
    public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());
    public volatile int pageSize = 10;
    /** App key -> activity {"title","content","url","perday"}. */
    public final Map<String, JSONObject> huodong = new ConcurrentHashMap<>();
    public volatile String forumUrl;
    public volatile String forumBackUrl;
    /** Qihoo user id -> the access token the order service accepts. */
    public final Map<String, String> orderTokens = new ConcurrentHashMap<>();
    /** Where crash-log uploads are kept. */
    public volatile File uploadDir;
    /** The text fields of the last crash-log upload. */
    public final Map<String, String> uploadFields = new ConcurrentHashMap<>();

    private record User(String playerId, String nickname, String gameId) {
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(1000);
    private final HttpServer server;

    private StubBackend(HttpServer server) throws IOException {
        this.server = server;
        uploadDir = Files.createTempDirectory("crashlog").toFile();
    }

    public static StubBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubBackend backend = new StubBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Adds a user of the account service; sign-in codes name it as "name:nonce". */
    public void addUser(String name, String playerId, String nickname, String gameId) {
        users.put(name, new User(playerId, nickname, gameId));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            switch (ex.getRequestURI().getPath()) {
                case "/mobile/user_config_v2" -> config(ex);
                case "/mobile/message_list" -> messageList(ex);
                case "/mobile/huodong" -> activity(ex);
                case "/mobile/bbs_config" -> send(ex, 200, new JSONObject().put("error_code", 0)
                        .put("forum_url", forumUrl == null ? "" : forumUrl)
                        .put("back_url", forumBackUrl == null ? "" : forumBackUrl));
                case "/mobile/order" -> order(ex);
                case "/api/oauth/ids" -> oauthIds(ex);
                case "/api/account/verify_credentials" -> verify(ex);
                case "/api/account/openid_sessionid" -> openId(ex);
                case "/api/oauth/refresh" -> refresh(ex);
                case "/upload/do" -> upload(ex);
                default -> send(ex, 404, "not found");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void config(HttpExchange ex) throws Exception {
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String sessionKey;
        String signed;
        try {
            sessionKey = aes(Cipher.DECRYPT_MODE, q.get("k"), TRANSPORT_KEY);
            signed = aes(Cipher.DECRYPT_MODE, q.get("d"), sessionKey);
        } catch (Exception e) {
            send(ex, 400, "bad k or d");
            return;
        }
        int cut = signed.lastIndexOf("&sign=");
        String body = cut < 0 ? signed : signed.substring(0, cut);
        String appKey = String.valueOf(parse(body).get("app_key"));
        String secret = appSecrets.get(appKey);
        String answer;
        if (secret == null) {
            answer = error(1, "unknown app key").toString();
        } else if (cut < 0 || !md5(body + secret).equals(signed.substring(cut + 6))) {
            answer = error(1, "bad sign").toString();
        } else {
            answer = configs.getOrDefault(appKey, DEFAULT_CONFIG);
        }
        send(ex, 200, aes(Cipher.ENCRYPT_MODE, answer, sessionKey));
    }

    private void messageList(HttpExchange ex) throws Exception {
        String lastId = parse(ex.getRequestURI().getRawQuery()).get("last_id");
        JSONArray list = new JSONArray();
        int unread = 0;
        boolean more;
        synchronized (messages) {
            int start = 0;
            for (int i = 0; i < messages.size(); i++) {
                JSONObject m = messages.get(i);
                if (m.optInt("read") == 0) {
                    unread++;
                }
                if (lastId != null && !lastId.isEmpty() && lastId.equals(m.optString("id"))) {
                    start = i + 1;
                }
            }
            int end = Math.min(messages.size(), start + pageSize);
            for (int i = start; i < end; i++) {
                list.put(messages.get(i));
            }
            more = end < messages.size();
        }
        send(ex, 200, new JSONObject().put("error_code", 0).put("list", list)
                .put("unread", unread).put("has_more", more ? 1 : 0));
    }

    private void activity(HttpExchange ex) throws Exception {
        JSONObject held = huodong.get(String.valueOf(parse(ex.getRequestURI().getRawQuery()).get("app_key")));
        send(ex, 200, held == null ? error(1, "no activity")
                : new JSONObject(held.toString()).put("error_code", 0));
    }

    private void order(HttpExchange ex) throws Exception {
        Map<String, String> p = params(ex);
        String token = orderTokens.get(String.valueOf(p.get("qihoo_user_id")));
        if (token == null) {
            send(ex, 200, error(1, "unknown user"));
        } else if (!token.equals(p.get("access_token"))) {
            send(ex, 200, error(4010201, "session expired"));
        } else {
            send(ex, 200, new JSONObject().put("error_code", 0).put("record", new JSONObject()
                    .put("order_id", String.valueOf(orderIds.incrementAndGet()))
                    .put("token", fresh()).put("seckey", fresh()).put("amount", p.get("amount"))));
        }
    }

    private void oauthIds(HttpExchange ex) throws Exception {
        String code = params(ex).get("code");
        int colon = code == null ? -1 : code.indexOf(':');
        User user = colon < 0 ? null : users.get(code.substring(0, colon));
        if (user == null || !usedCodes.add(code)) {
            send(ex, 400, new JSONObject().put("err_code", 400).put("err_detail", "invalid code"));
            return;
        }
        send(ex, 200, new JSONObject().put("result", issue(user)));
    }

    private void verify(HttpExchange ex) throws Exception {
        User user = tokenUser(params(ex));
        if (user == null) {
            unauthorized(ex);
            return;
        }
        send(ex, 200, new JSONObject()
                .put("player", new JSONObject().put("id", user.playerId()).put("nickname", user.nickname()))
                .put("game", new JSONObject().put("id", user.gameId())));
    }

    private void openId(HttpExchange ex) throws Exception {
        Map<String, String> p = params(ex);
        User user = tokenUser(p);
        if (user == null || !user.playerId().equals(p.get("player_id"))) {
            unauthorized(ex);
            return;
        }
        send(ex, 200, new JSONObject().put("openid", "oid-" + user.playerId()).put("sessionid", fresh()));
    }

    private void refresh(HttpExchange ex) throws Exception {
        String secret = params(ex).get("token_secret");
        String key = secret == null ? null : secrets.remove(secret);
        User user = key == null ? null : tokens.remove(key);
        if (user == null) {
            unauthorized(ex);
            return;
        }
        send(ex, 200, new JSONObject().put("result", issue(user)));
    }

    private JSONObject issue(User user) throws Exception {
        String key = fresh();
        String secret = fresh();
        tokens.put(key, user);
        secrets.put(secret, key);
        return new JSONObject().put("token_key", key).put("token_secret", secret);
    }

    private User tokenUser(Map<String, String> p) {
        String token = p.get("access_token");
        return token == null ? null : tokens.get(token);
    }

    private void unauthorized(HttpExchange ex) throws Exception {
        send(ex, 401, new JSONObject().put("err_code", 401).put("err_detail", "invalid token"));
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        uploadFields.clear();
        int pos = indexOf(all, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= all.length && all[pos + delim.length] != '-') {
            int head = pos + delim.length + 2;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(all, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(all, head, headEnd - head, StandardCharsets.UTF_8);
            Matcher file = fileName.matcher(headers);
            Matcher field = name.matcher(headers);
            if (file.find()) {
                byte[] content = new byte[next - headEnd - 4];
                System.arraycopy(all, headEnd + 4, content, 0, content.length);
                Files.write(new File(uploadDir, new File(file.group(1)).getName()).toPath(), content);
            } else if (field.find()) {
                uploadFields.put(field.group(1), new String(all, headEnd + 4, next - headEnd - 4, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        send(ex, 200, "ok");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** The query's parameters, and for a POST those of its form-urlencoded body too. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        return p;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> p = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return p;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error", message);
    }

    private static String fresh() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** AES/ECB/PKCS5Padding under a 16-character key; encrypts text to Base64 or decrypts Base64 to text. */
    private static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        boolean json = body instanceof JSONObject;
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
