/*
 * Stand-in for the school server, which cannot be had: a small working replacement on
 * com.sun.net.httpserver. Its data lives in memory, loaded from the seed files in seed/ beside
 * it; every answer is computed from that data and from the request. JSON services answer under
 * /bairui-api/api/ and /school-api/api/ with the envelope {event, message, obj, objList, count}
 * (event "0" success, "2000" an expired login); pages and images answer under their full paths.
 */
package com.bravodex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {
    public static final String[] API_PREFIXES = {"/bairui-api/api", "/school-api/api"};
    public static final String EXPIRED = "2000";

    /** A JSON service: returns the reply's obj (a row, a list of rows or null) or throws Fail. */
    public interface Service {
        Object handle(Request request);
    }

    /** A page or file: returns the body bytes; the content type comes from the path. */
    public interface Page {
        byte[] handle(Request request);
    }

    /** An error answer: the app shows its message. */
    public static class Fail extends RuntimeException {
        final String event;

        public Fail(String message) {
            this("1", message);
        }

        public Fail(String event, String message) {
            super(message);
            this.event = event;
        }
    }

    /** A list answer with the total count of matches (for paged lists). */
    public static class Listing {
        final List<?> rows;
        final int count;

        public Listing(List<?> rows, int count) {
            this.rows = rows;
            this.count = count;
        }
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final SchoolServer server;

        Request(SchoolServer server, String path, Map<String, String> params) {
            this.server = server;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when absent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int i(String name) {
            String value = p(name).trim();
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }

        /** The user that the request names by user_id, userId, login_id or the token. */
        public Map<String, Object> user() {
            Db db = server.db;
            for (String key : new String[]{"user_id", "userId", "login_id", "id"}) {
                Map<String, Object> u = db.find("users", "id", p(key));
                if (u != null) {
                    return u;
                }
            }
            Map<String, Object> u = db.find("users", "id", server.tokens.get(p("token")));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return u;
        }
    }

    final Db db = new Db();
    final Gson gson = new GsonBuilder().serializeNulls().create();
    /** live token -> user id */
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    /** uploaded files by path under /upload/; seeded ones are read from seed/upload/ */
    final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer http;
    /** requests being answered, and when the last one was answered (tests wait for quiet) */
    private volatile int answering;
    private volatile long lastAnswered;

    public SchoolServer() {
        AccountServices.register(this);
        HomeServices.register(this);
        CourseServices.register(this);
        MessageServices.register(this);
        StudentServices.register(this);
        TrainerServices.register(this);
        ManagerServices.register(this);
        LegacyServices.register(this);
    }

    public void service(String name, Service service) {
        services.put(name, service);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    public Db db() {
        return db;
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public SchoolServer start(int port) throws IOException {
        db.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The last SMS code sent to the phone, as the server's console shows it (the SMS gateway is
     * outside; this stands in for reading the console), or null if none is pending.
     */
    public synchronized String lastSmsCode(String phone) {
        return AccountServices.smsCodes.get(phone);
    }

    /** Loads the seed data again and forgets logins and codes. */
    public synchronized void reset() {
        db.load();
        tokens.clear();
        uploads.clear();
        AccountServices.smsCodes.clear();
    }

    /** How long no request has been under way, in milliseconds (0 while one is). */
    public long quietFor() {
        return answering > 0 ? 0 : System.currentTimeMillis() - lastAnswered;
    }

    private void exchange(HttpExchange ex) throws IOException {
        answering++;
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering--;
        }
    }

    private synchronized void answer(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Request request = new Request(this, path, params);
            if (path.startsWith("/upload/")) {
                byte[] body = upload(path);
                send(ex, body == null ? 404 : 200, contentType(path), body == null ? new byte[0] : body);
                return;
            }
            Page page = pages.get(path);
            if (page != null) {
                byte[] body = page.handle(request);
                if (body == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), body);
                }
                return;
            }
            for (String prefix : API_PREFIXES) {
                if (path.startsWith(prefix) && services.containsKey(path.substring(prefix.length()))) {
                    send(ex, 200, "application/json; charset=utf-8",
                            gson.toJson(call(services.get(path.substring(prefix.length())), request)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 404, "text/plain", ("no service " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> call(Service service, Request request) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String token = request.p("token");
            if (!token.isEmpty() && !tokens.containsKey(token)) {
                throw new Fail(EXPIRED, "登录已过期，请重新登录");
            }
            Object result = service.handle(request);
            reply.put("event", "0");
            reply.put("message", "成功");
            if (result instanceof Listing) {
                reply.put("objList", ((Listing) result).rows);
                reply.put("count", ((Listing) result).count);
            } else if (result instanceof List) {
                reply.put("objList", result);
                reply.put("count", ((List<?>) result).size());
            } else {
                reply.put("obj", result);
            }
        } catch (Fail f) {
            reply.put("event", f.event);
            reply.put("message", f.getMessage());
        }
        return reply;
    }

    private byte[] upload(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        InputStream in = SchoolServer.class.getResourceAsStream("/seed" + path);
        return in == null ? null : readAll(in);
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "text/html; charset=utf-8";
    }

    private static void parse(String data, Map<String, String> into) throws IOException {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
