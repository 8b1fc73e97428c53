// Stand-in for the studio back end: answers the app's index.php/... paths on 127.0.0.1 in its JSON envelope, from an in-memory Store seeded from stubs/server/seed, and serves uploaded files back.
package com.altavio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StudioServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final File fileDir;
    private final AtomicInteger fileSeq = new AtomicInteger();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StudioServer(int port) throws IOException {
        store = new Store(new File(System.getProperty("studio.seed", "stubs/server/seed")));
        fileDir = Files.createTempDirectory("studio-files").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "studio-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StudioServer start(int port) {
        try {
            StudioServer server = new StudioServer(port);
            // one line per module
            LoginApi.register(server);
            FormApi.register(server);
            WorkAttendApi.register(server);
            WorkApproveApi.register(server);
            ImApi.register(server);
            ErpOrderApi.register(server);
            ErpCustomerApi.register(server);
            ShareApi.register(server);
            CoreApi.register(server);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the studio server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Registers a handler for a path without the leading "/index.php/", e.g. "home/login/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Keeps an uploaded file and returns where it is served back. */
    StoredFile saveFile(String filename, byte[] data) throws IOException {
        String safe = filename == null ? "" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = fileSeq.incrementAndGet() + "_" + (safe.isEmpty() ? "file" : safe);
        File file = new File(fileDir, name);
        Files.write(file.toPath(), data);
        return new StoredFile(baseUrl() + "/files/" + name, file, filename);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            path = path.replaceFirst("^/+", "");
            if (path.startsWith("index.php/")) {
                path = path.substring("index.php/".length());
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, envelope(0, "no such path " + path, null, null));
                return;
            }
            Req req = new Req(ex, this);
            String uid = req.param("uid");
            if (uid != null && !uid.isEmpty() && store.find("users", "uid", uid) == null) {
                Fail f = Fail.relogin();
                send(ex, 200, envelope(f.code, f.getMessage(), null, null));
                return;
            }
            try {
                Object out = handler.handle(req);
                if (out instanceof Page) {
                    sendPage(ex, (Page) out);
                } else if (out instanceof Reply) {
                    Reply r = (Reply) out;
                    JsonObject body = envelope(1, r.message == null ? "成功" : r.message, r.result, r.count);
                    if (r.top != null) {
                        for (Map.Entry<String, JsonElement> e : r.top.entrySet()) {
                            body.add(e.getKey(), e.getValue());
                        }
                    }
                    send(ex, 200, body);
                } else {
                    send(ex, 200, envelope(1, "成功", out, null));
                }
            } catch (Fail f) {
                send(ex, 200, envelope(f.code, f.getMessage(), null, null));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, envelope(0, "server error: " + e, null, null));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(fileDir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(ex, 404, envelope(0, "no such file " + name, null, null));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static JsonObject envelope(int code, String message, Object result, Integer count) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        if (count != null) {
            o.addProperty("count", count);
        }
        return o;
    }

    private static void sendPage(HttpExchange ex, Page page) throws IOException {
        ex.getResponseHeaders().set("Content-Type", page.contentType);
        ex.sendResponseHeaders(200, page.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(page.body);
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java ... com.altavio.stubserver.StudioServer [port] */
    public static void main(String[] args) {
        StudioServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("studio server on " + server.baseUrl());
    }
}
