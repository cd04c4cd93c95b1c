// Stand-in API server for local runs and tests: the JDK HTTP server, routing each path the app calls to a handler and answering with the envelope BaseRequest.resolve reads ({"code","message","currentTime","data"}).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** One API path: returns the reply's data (a JsonElement or anything Gson writes), or throws ApiException. */
    interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** A reply with a non-zero code; the app toasts the message unless the code is one BaseRequest.isErrorCode lets through. */
    static class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A success reply whose message the app reads (e.g. "关注成功"), with its data. */
    static class Message {
        final String text;
        final Object data;

        Message(String text, Object data) {
            this.text = text;
            this.data = data;
        }
    }

    /** One request: its path, its params (query, form body, and the fields of a qdata param) and the store. */
    static class Call {
        final String path;
        final String host;
        final Map<String, String> params;
        final Store store;

        Call(String path, String host, Map<String, String> params, Store store) {
            this.path = path;
            this.host = host;
            this.params = params;
            this.store = store;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        String need(String name, String message) throws ApiException {
            String value = param(name);
            if (value.isEmpty()) throw new ApiException(-1, message);
            return value;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        long longParam(String name) {
            try {
                return Long.parseLong(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The member the token belongs to, or null for a guest. */
        Store.Member memberOrNull() {
            return store.memberByToken(param("token"));
        }

        /** The member the token belongs to; no token asks to log in, an unknown one is -126 (the app logs out). */
        Store.Member member() throws ApiException {
            String token = param("token");
            if (token.isEmpty()) throw new ApiException(-1, "请先登录");
            Store.Member member = store.memberByToken(token);
            if (member == null) throw new ApiException(-126, "登录已失效，请重新登录");
            return member;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new java.util.concurrent.ConcurrentHashMap<>();

    private ApiServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        AccountApi.register(this);
        ContentApi.register(this);
        AppApi.register(this);
        GalleryApi.register(this);
        SettingsApi.register(this);
        VideoApi.register(this);
        FindApi.register(this);
        SearchApi.register(this);
        WemediaApi.register(this);
        PersonApi.register(this);
        RewardApi.register(this);
        ServiceApi.register(this);
        BindingApi.register(this);
        ReadTimerApi.register(this);
        ReportApi.register(this);
        server.createContext("/", this::serve);
    }

    /** Starts on the loopback address; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(server, Store.load());
        server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub api server on port " + api.port());
    }

    /** How many requests to this path were answered so far. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** The params of each request that reached this path so far, in order of arrival. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, java.util.Collections.emptyList());
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> params = readParams(exchange);
            received.computeIfAbsent(path, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(params);
            if (path.startsWith("/a/") && path.endsWith(".html")) {
                String html = store.articlePage(path.substring(3, path.length() - 5));
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", Images.cover(path.substring(5, path.length() - 4)));
                return;
            }
            if (path.startsWith("/h5/") && path.endsWith(".html")) {
                String html = WebApi.page(new Call(path, host, params, store));
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", SettingsApi.apk(path.substring(5, path.length() - 4)));
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file = store.files.get(path.substring(7));
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (path.startsWith("/sns/")) {
                sendJson(exchange, 200, BindingApi.wechat(new Call(path, host, params, store)));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                System.out.println("[api] unknown path " + exchange.getRequestMethod() + " " + path + " " + params.keySet());
                sendJson(exchange, 404, envelope(-404, "接口不存在: " + path, null));
                return;
            }
            JsonObject reply;
            try {
                Object data = handler.handle(new Call(path, host, params, store));
                reply = data instanceof Message ? envelope(0, ((Message) data).text, ((Message) data).data) : envelope(0, "成功", data);
            } catch (ApiException e) {
                reply = envelope(e.code, e.getMessage(), null);
            }
            sendJson(exchange, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope(-500, "服务器错误", null));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject envelope(int code, String message, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("currentTime", System.currentTimeMillis() / 1000); // seconds, as ServerTimeManager.syncServerTime reads it
        reply.add("data", data == null ? new JsonObject() : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    /** Query params, then form-encoded body params; a qdata param (Base64 of the UTF-8 JSON of the params) is replaced by its fields. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), params);
        }
        String qdata = params.remove("qdata");
        if (qdata != null && !qdata.isEmpty()) {
            String json = new String(Base64.getDecoder().decode(qdata), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
            }
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Each part's text by its name; a file part's bytes in Base64. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            params.put(name.group(1), head.contains("filename=") ? Base64.getEncoder().encodeToString(value)
                    : new String(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Counts the request once its reply is made, so that a test that saw the count sees what the request changed. */
    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
