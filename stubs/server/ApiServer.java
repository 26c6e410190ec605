/** Stand-in for the app's API server: in memory, answers {"errno":0,"msg":"","data":{...}} (errno != 0: failure). */
package feizao.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    /** A stored private message; image holds the uploaded file of an ImgMsg. */
    record Msg(String from, String to, String type, String text, byte[] image) {
    }

    private final HttpServer server;
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final List<Msg> messages = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the loopback port (0: a free one). Requests are served one at a time. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> form = parse(ex);
        String uid = null, cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("uid=")) {
                    uid = c.trim().substring(4);
                }
            }
        }
        byte[] body = route(ex, ex.getRequestURI().getPath(), form, users.get(uid)).getBytes(UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String route(HttpExchange ex, String path, Map<String, Object> f, Map<String, String> user) {
        switch (path) {
            case "/user/weixinLogin":
                return login(ex, "weixin", s(f, "access_token"), s(f, s(f, "unionid") != null ? "unionid" : "openid"));
            case "/user/qqLogin":
                return login(ex, "qq", s(f, "access_token"), s(f, "openid"));
            case "/user/sinaLogin":
                return login(ex, "sina", s(f, "access_token"), s(f, "uid"));
            case "/user/twitterLogin":
                return s(f, "access_token_secret") == null ? error(101, "Missing token secret")
                        : login(ex, "twitter", s(f, "access_token"), s(f, "access_token"));
            case "/user/facebookLogin":
                return login(ex, "facebook", s(f, "access_token"), s(f, "access_token"));
            case "/user/info":
                if (user == null) {
                    return error(100, "Please log in first");
                }
                String answer = ok(user);
                user.put("isFirstLogin", "0");
                return answer;
            case "/message/sendPrivate":
                return sendPrivate(f, user);
            default:
                return error(404, "Unknown path " + path);
        }
    }

    /** Finds or creates the user of the platform account and sets its uid cookie. */
    private String login(HttpExchange ex, String platform, String token, String account) {
        if (token == null || account == null) {
            return error(101, "Missing token or account id");
        }
        String id = accounts.get(platform + ":" + account);
        boolean isNew = id == null;
        if (isNew) {
            id = String.valueOf(10001 + users.size());
            accounts.put(platform + ":" + account, id);
            Map<String, String> user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("nickname", platform + "_" + id);
            user.put("sex", "0");
            user.put("level", "1");
            user.put("isBan", "false");
            user.put("banLeftTime", "0");
            user.put("isFirstLogin", "1");
            users.put(id, user);
        }
        ex.getResponseHeaders().add("Set-Cookie", "uid=" + id + "; Path=/");
        return ok(Map.of("uid", id, "isNew", isNew ? "1" : "0"));
    }

    private String sendPrivate(Map<String, Object> f, Map<String, String> user) {
        if (user == null) {
            return error(100, "Please log in first");
        }
        String from = user.get("id"), to = s(f, "targetId"), type = s(f, "type"), text = s(f, "text");
        Object image = f.get("image");
        if (to == null || to.equals(from)) {
            return error(102, "Invalid target");
        }
        if ("TxtMsg".equals(type) ? text == null : !("ImgMsg".equals(type) && image instanceof byte[])) {
            return error(103, "TxtMsg".equals(type) ? "Message is empty" : "Missing image");
        }
        messages.add(new Msg(from, to, type, text, image instanceof byte[] ? (byte[]) image : null));
        return ok(Map.of("id", String.valueOf(messages.size())));
    }

    /** The form's non-blank string value, else null. */
    private static String s(Map<String, Object> f, String key) {
        Object v = f.get(key);
        return v instanceof String && !((String) v).trim().isEmpty() ? (String) v : null;
    }

    private static String ok(Map<String, String> data) {
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            json.append(json.length() > 0 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return "{\"errno\":0,\"msg\":\"\",\"data\":{" + json + "}}";
    }

    private static String error(int errno, String msg) {
        return "{\"errno\":" + errno + ",\"msg\":" + quote(msg) + ",\"data\":{}}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Reads an url-encoded or multipart form: text fields as strings, file parts as bytes. */
    private static Map<String, Object> parse(HttpExchange ex) throws IOException {
        Map<String, Object> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
                }
            }
            return form;
        }
        for (String part : body.split(Pattern.quote("--" + type.substring(b + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (m.find()) {
                byte[] data = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                form.put(m.group(1), part.substring(0, h).contains("filename=") ? data : new String(data, UTF_8));
            }
        }
        return form;
    }
}
