/*
 * Stand-in for the maker's server, which can't be had here: a small working replacement on the JDK's
 * HTTP server. It routes on the method name after "/Json/", keeps its state in memory seeded from
 * stubs/server/data/*.json, and computes every reply from that state and the request.
 * Started in-process by the tests and by the start; the app reaches it through the system
 * property dalrivan.server (see HttpAddress.serverUrl).
 */
package dalrivan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RepairServer {

    /** One server method: answers the request's parameters with the items of a reply. */
    public interface Api {
        Object call(Map<String, String> p) throws Reply;
    }

    /** A reply other than success: its code and message. */
    public static class Reply extends Exception {
        final String code;

        public Reply(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    /** SMS codes sent, by phone: sent nowhere but the server's log. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Uploaded and served files, by name. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Last file part of the request being handled (multipart field "img"). */
    final ThreadLocal<byte[]> upload = new ThreadLocal<>();
    private final long started = System.currentTimeMillis();

    public RepairServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        Users.register(this);
        Orders.register(this);
        OrderDetails.register(this);
        Photos.register(this);
        Profile.register(this);
        Messages.register(this);
        Basic.register(this);
        Address.register(this);
        Accounts.register(this);
        http.start();
    }

    /** Scheme, host and port of this server, as the setting dalrivan.server takes them. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Milliseconds since the server started. */
    long started() {
        return started;
    }

    void route(String method, Api api) {
        routes.put(method, api);
    }

    /** The seed data file stubs/server/data/NAME.json, read once and then kept in memory. */
    @SuppressWarnings("unchecked")
    public <T> T data(String name) {
        return (T) data.computeIfAbsent(name, n -> {
            try {
                return JSON.parse(new String(Files.readAllBytes(Paths.get("stubs/server/data", n + ".json")),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Stores a file and gives the URL it is served at. */
    String store(String name, byte[] content) {
        files.put(name, content);
        return url() + "/files/" + name;
    }

    // ---- users and their tokens

    public JSONArray users() {
        return data("users");
    }

    /** The user with this phone, or null. */
    public JSONObject userByPhone(String phone) {
        for (Object o : users()) {
            if (((JSONObject) o).getString("phone").equals(phone)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public JSONObject userById(String suid) {
        for (Object o : users()) {
            if (((JSONObject) o).getString("suid").equals(suid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The signed-in user of a request that carries suid and token; code 7 otherwise. */
    JSONObject user(Map<String, String> p) throws Reply {
        JSONObject user = userById(p.getOrDefault("suid", ""));
        if (user == null || user.getString("token") == null || !user.getString("token").equals(p.get("token"))) {
            throw new Reply("7", "登录已失效，请重新登录");
        }
        return user;
    }

    /** The last code sent to a phone, as a person reads it off the log. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Gives the user a new token, as a login does. */
    public void signIn(String phone) {
        userByPhone(phone).put("token", UUID.randomUUID().toString());
    }

    /** The maker's staff decide a submitted audit: "2" refused, "3" passed. */
    public void decideAudit(String phone, String state) {
        userByPhone(phone).put("auditstate", state);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring(7));
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                ex.getResponseBody().write(file);
            }
            ex.close();
            return;
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        upload.remove();
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        JSONObject reply = new JSONObject(true);
        Api api = path.contains("/Json/") ? routes.get(method) : null;
        try {
            if (api == null) {
                throw new Reply("0", "未知的接口：" + method);
            }
            Object items;
            synchronized (this) {
                items = api.call(p);
            }
            reply.put("code", "1");
            reply.put("msg", items instanceof Ok ? ((Ok) items).msg : "成功");
            if (items instanceof Ok) {
                items = ((Ok) items).items;
            }
            reply.put("items", items == null ? new JSONArray() : items instanceof JSONArray ? items : new JSONArray().fluentAdd(items));
        } catch (Reply r) {
            reply.put("code", r.code);
            reply.put("msg", r.getMessage());
            reply.put("items", new JSONArray());
        }
        log(method + " " + p + " -> " + reply);
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Items with a message other than the default one. */
    static class Ok {
        final String msg;
        final Object items;

        Ok(String msg, Object items) {
            this.msg = msg;
            this.items = items;
        }
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> p) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int name = headers.indexOf("name=\"");
            String field = headers.substring(name + 6, headers.indexOf('"', name + 6));
            if (headers.contains("filename=")) {
                upload.set(content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                p.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
