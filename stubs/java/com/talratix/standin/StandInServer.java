package com.talratix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement on loopback
 * (com.sun.net.httpserver) with an in-memory {@link Store}. It answers the paths of
 * shared/endpoints.md in the shapes the app's models read: {@code {"code":200,"msg":..,"data":..}},
 * 401 for an unknown token, 500 with a message for a refused request. Records that no screen
 * creates come from the seed file {@code standin/seed.json}; files (uploads, and the seed's images
 * under standin/files/) are served at {@code files/<name>}.
 *
 * <p>Run alone: {@code mvn -q exec:java -Dexec.mainClass=com.talratix.standin.StandInServer}
 * (port 8089, or the first argument).
 */
public class StandInServer {

    /** A request as the routes see it. */
    public static class Req {
        public String method;
        /** Path without the leading "/", e.g. "app/getNews". */
        public String path;
        /** Path segments after the route's prefix. */
        public String[] rest;
        public Map<String, String> query = new HashMap<>();
        public JSONObject body = new JSONObject();
        public byte[] raw;
        public String contentType;

        public String q(String key) {
            return query.get(key);
        }

        /** A value from the JSON body, else the query. */
        public String param(String key) {
            Object v = body.get(key);
            return v != null ? String.valueOf(v) : query.get(key);
        }

        public int intParam(String key, int def) {
            String v = param(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Token from the body, the query, or the ".../3/{token}" path end. */
        public String token() {
            String t = param("token");
            if (t == null && rest.length >= 2 && "3".equals(rest[rest.length - 2])) {
                t = rest[rest.length - 1];
            }
            return t;
        }
    }

    /** A refused request: the envelope carries this code and message. */
    public static class Refused extends RuntimeException {
        public final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Refused(String msg) {
            this(500, msg);
        }
    }

    public interface Route {
        /** Returns the "data" of the reply (may be null), or a full envelope from {@link #envelope}. */
        Object handle(Req req) throws Exception;
    }

    private static StandInServer running;

    public final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;

    public StandInServer(Store store) {
        this.store = store;
        route("files/", req -> {
            String name = String.join("/", req.rest);
            byte[] bytes = store.files.get(name);
            if (bytes == null) {
                try (InputStream in = StandInServer.class.getResourceAsStream("/standin/files/" + name)) {
                    if (in == null) {
                        throw new Refused(404, "no file " + name);
                    }
                    bytes = readAll(in);
                }
            }
            return bytes;
        });
        Routes.registerAll(this);
    }

    /** Starts one server for this process (port 0 = any free port) and points the app's setting at it. */
    public static synchronized StandInServer ensureStarted() throws IOException {
        if (running == null) {
            running = new StandInServer(Store.seeded());
            try {
                running.start(Integer.parseInt(System.getProperty("talratix.server.port", "0")));
            } catch (java.net.BindException e) {
                // another Robolectric sandbox (its own class loader, e.g. native graphics) holds the
                // port: this one gets its own server; its HttpRequest.URL_BASE is read after this
                running.start(0);
            }
            System.setProperty("talratix.server.port", String.valueOf(running.getPort()));
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(Store.seeded());
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server on " + s.baseUrl());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Registers a route for a path prefix such as "app/getNews" or "app/deleteAddress/". */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    public static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    /** The longest registered prefix that the path starts with. */
    private String match(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        req.path = URLDecoder.decode(path, "UTF-8");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    req.query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        req.raw = readAll(exchange.getRequestBody());
        req.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (req.raw.length > 0 && req.contentType != null && req.contentType.contains("json")) {
            req.body = JSON.parseObject(new String(req.raw, StandardCharsets.UTF_8));
        }
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String prefix = match(req.path);
        if (prefix == null) {
            status = 404;
            out = envelope(404, "unknown path " + req.path, null).toJSONString().getBytes(StandardCharsets.UTF_8);
        } else {
            String tail = req.path.substring(prefix.length());
            req.rest = tail.isEmpty() ? new String[0] : tail.split("/");
            Object result;
            try {
                synchronized (store) {
                    result = routes.get(prefix).handle(req);
                }
                if (!(result instanceof JSONObject && ((JSONObject) result).containsKey("code")) && !(result instanceof byte[])) {
                    result = envelope(200, "成功", result);
                }
            } catch (Refused e) {
                result = envelope(e.code, e.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                result = envelope(500, "服务器错误: " + e, null);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                // seed records name their files under "{base}", the address this server answers on;
                // a record sent twice in one reply (a list under two keys) is written out twice, not as "$ref"
                out = JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** One page of a list: {"list":[...]} from the body's "page" and "size" (all when absent). */
    public static JSONObject page(List<?> all, Req req) {
        int page = req.intParam("page", 1);
        int size = req.intParam("size", 0);
        List<Object> list = new ArrayList<>();
        if (size <= 0) {
            list.addAll(all);
        } else {
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                list.add(all.get(i));
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", new JSONArray(list));
        return data;
    }
}
