package com.robot.td.stub.server;

// Stands in for the vendor's HTTP API (the server behind CHOkHttpHelper's addresses): an in-process
// server on 127.0.0.1 whose areas (CatalogueApi, NewsApi ...) register their endpoints by name.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class VendorServer {

    /** Answers one endpoint: a JSON String, a Reply, or null for 404. */
    public interface Handler {
        Object handle(String method, String rest, Map<String, String> params) throws Exception;
    }

    public static class Reply {
        final byte[] body;
        final String type;

        public Reply(byte[] body, String type) {
            this.body = body;
            this.type = type == null ? "application/octet-stream" : type;
        }
    }

    private static VendorServer running;
    public final String base;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final Map<String, String> refusals = new ConcurrentHashMap<>();

    private VendorServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "vendor-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        // Started from a daemon thread, its dispatcher is a daemon too and doesn't hold the JVM open.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server once per class loader and points the app's base address at it. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new VendorServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.registerAll();
        }
        System.setProperty("ralretro.server", running.base);
        return running.base;
    }

    private void registerAll() {
        try {
            CatalogueApi.register(this);
            NewsApi.register(this);
            AccountApi.register(this);
            ShopApi.register(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Test control: the endpoint answers only after the given time (the client reads for 5 s). */
    public static void slow(String name, long millis) {
        start();
        running.delays.put(name, millis);
    }

    /** Test control: the endpoint answers success:false with this msg. */
    public static void refuse(String name, String msg) {
        start();
        running.refusals.put(name, msg);
    }

    /** Test control: drops the controls above and restores every area's data and state. */
    public static synchronized void reset() {
        start();
        running.delays.clear();
        running.refusals.clear();
        running.registerAll();
    }

    public static String ok(Object entity) throws JSONException {
        return new JSONObject().put("success", true).put("msg", "")
                .put("entity", entity == null ? null : entity.toString()).toString();
    }

    public static String refused(String msg) throws JSONException {
        return new JSONObject().put("success", false).put("msg", msg).toString();
    }

    /** A data file of stubs/server, with {base} replaced by this server's address. */
    public String text(String name) throws IOException {
        return new String(read(VendorServer.class.getClassLoader().getResourceAsStream(name)), "UTF-8")
                .replace("{base}", base);
    }

    public static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void parse(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void serve(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String[] path = uri.getPath().substring(1).split("/", 2);
            Map<String, String> params = new HashMap<>();
            parse(uri.getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(read(exchange.getRequestBody()), "UTF-8"), params);
            }
            Long delay = delays.get(path[0]);
            if (delay != null) Thread.sleep(delay);
            Handler handler = handlers.get(path[0]);
            String refusal = refusals.get(path[0]);
            Object answer = refusal != null ? refused(refusal) : handler == null ? null
                    : handler.handle(exchange.getRequestMethod(), path.length > 1 ? path[1] : "", params);
            Reply reply = answer instanceof Reply ? (Reply) answer : answer == null ? null
                    : new Reply(answer.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(200, reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } catch (Exception e) {
            if (!(e instanceof IOException)) e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }
}
