package com.ys.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's servers (mix, belvaza, Xiaomi, GM, file downloads, OSS uploads): one
 * plain HTTP server on a loopback port with its state in memory. Each part registers its
 * handlers by path; a handler reads the request and returns what the real server would answer,
 * computed from the request and the state. The assets under src/main/assets point the SDK here.
 */
public final class StandInServer {

    /** The port that the asset properties name. */
    public static final int PORT = 18766;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    /** The mix server and the belvaza server answer under their own prefix, as on their own hosts. */
    public static final String MIX_URL = BASE_URL + "mix/";
    public static final String BELVAZA_URL = BASE_URL + "belvaza/";

    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Handler> exact;
    private final Map<String, Handler> prefixes;
    private final StandInServer root;
    private final String mountPoint;
    private final Gson gson = new Gson();

    /** Answers one request; the returned object is written as JSON unless it is a Response. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One parsed request: query and form fields merged in {@link #params}. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A raw answer: status, content type, bytes and any further headers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] bytes;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private StandInServer() throws IOException {
        exact = new ConcurrentHashMap<>();
        prefixes = new ConcurrentHashMap<>();
        root = this;
        mountPoint = "";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the server on first use and keeps it for the life of the process. While another run
     * on this machine holds the port, it waits for it up to a minute.
     */
    public static synchronized StandInServer get() {
        for (int attempt = 0; instance == null; attempt++) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                if (attempt == 120) {
                    throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
                continue;
            }
            Parts.registerAll(instance);
        }
        return instance;
    }

    /** A view that registers every path under the mount point, sharing this server's routes. */
    private StandInServer(StandInServer root, String mountPoint) {
        this.server = root.server;
        this.exact = root.exact;
        this.prefixes = root.prefixes;
        this.root = root;
        this.mountPoint = mountPoint;
    }

    /** The same server with every route of one part placed under its prefix, e.g. "mix/". */
    public StandInServer mount(String mountPoint) {
        return new StandInServer(this, mountPoint);
    }

    /** The server itself, for routes that sit at the root whatever the mount point. */
    public StandInServer root() {
        return root;
    }

    /** Registers a handler for one exact path (without the leading slash). */
    public void route(String path, Handler handler) {
        exact.put(mountPoint + path, mounted(handler));
    }

    /** Registers a handler for every path that starts with the prefix. */
    public void routePrefix(String prefix, Handler handler) {
        prefixes.put(mountPoint + prefix, mounted(handler));
    }

    /** Hands the handler the path as seen from its mount point. */
    private Handler mounted(Handler handler) {
        if (mountPoint.isEmpty()) {
            return handler;
        }
        return request -> {
            Request inner = new Request(request.method, request.path.substring(mountPoint.length()), request.body);
            inner.params.putAll(request.params);
            inner.headers.putAll(request.headers);
            return handler.handle(inner);
        };
    }

    /** The usual envelope {errorCode, errorMsg, data}. */
    public static JsonObject envelope(int errorCode, String errorMsg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", errorCode);
        json.addProperty("errorMsg", errorMsg);
        json.add("data", new Gson().toJsonTree(data));
        return json;
    }

    public static JsonObject ok(Object data) {
        return envelope(0, "", data);
    }

    public static JsonObject fail(int errorCode, String errorMsg) {
        return envelope(errorCode, errorMsg, null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), path, readAll(exchange.getRequestBody()));
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseInto(request.params, exchange.getRequestURI().getRawQuery());
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseInto(request.params, request.bodyText());
        }
        Handler handler = exact.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                }
            }
        }
        Response response;
        try {
            if (handler == null) {
                response = new Response(404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer = handler.handle(request);
                response = answer instanceof Response ? (Response) answer
                        : new Response(200, "application/json; charset=utf-8",
                        (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(response.status, response.bytes.length == 0 ? -1 : response.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.bytes);
        }
    }

    /** Splits k=v&k=v; values are decoded leniently, since some clients send them raw. */
    static void parseInto(Map<String, String> into, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
