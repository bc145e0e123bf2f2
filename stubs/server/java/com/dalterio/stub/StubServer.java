package com.dalterio.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend (network.FactoryApi; contract in notes/data-layer.md C), for tests and the
 * start command: JDK HttpServer on 127.0.0.1 plus Gson. State lives in memory (Store, from /stub-seed.json) and
 * every answer is computed from it and the request. /api/&lt;path&gt; serves the endpoints, /uploads/&lt;any&gt; a
 * one-colour placeholder PNG.
 *
 * Adding endpoints: a class of this package with {@code static void register(Router r, Store s)} that calls
 * {@code r.add("POST", "pathAsInFactoryApi", q -> ...)} once per endpoint; add its register call next to
 * Account's and Shop's in start(). A handler
 * gets a Request (q.param(k): query, else form field, "" when absent; q.header(k); q.body) and returns what Gson
 * writes: usually ok(message, result) or fail(message); byte[] is sent as a PDF, a Page as HTML, null as 404. Handlers run one at a time holding the Store's lock. Keep
 * a group's state in Store fields (its seed section through Store.seed) or in its own class; send codes with
 * Store.sms. To add to another group's endpoint, wrap r.handler(path) in a new handler for the same path.
 */
public final class StubServer {
    public static final Gson GSON = new Gson();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    /** Light tints, one per image path, so placeholders tell apart and keep text on them readable. */
    private static final int[] TINTS = {0x90CAF9, 0xA5D6A7, 0xFFCC80, 0xCE93D8, 0x80CBC4, 0xEF9A9A};
    private static String api;
    private static Store store;
    private static Router router;

    private StubServer() {
    }

    /** Starts the server once (later calls return the same base), sets dalterio.api.url / dalterio.image.url. */
    public static synchronized String start() {
        if (api != null) return api;
        store = Store.load();
        router = new Router();
        Account.register(router, store);
        Shop.register(router, store);
        Checkout.register(router, store);
        Pos.register(router, store);
        Wallet.register(router, store);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", StubServer::exchange);
            // Started from a daemon thread, its dispatcher is a daemon too and never keeps a test JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("dalterio.api.url", base + "api/");
            System.setProperty("dalterio.image.url", base + "uploads/");
            api = base + "api/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        log("stand-in server at " + api);
        return api;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /** The running server's state, for tests that arrange it (hold its lock while changing it). */
    public static Store store() {
        start();
        return store;
    }

    /** The last code sent "by SMS" to this mobile number or e-mail address, or null. */
    public static String lastCode(String mobileOrEmail) {
        Store s = store();
        synchronized (s) {
            return s.codes.get(Store.key(mobileOrEmail));
        }
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
        LOG.add(line);
    }

    /** Everything logged so far: requests and SMS. */
    public static List<String> logLines() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** A handler's answer sent as an HTML page. */
    record Page(String html) {
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Success envelope; result is never absent (the app dereferences it when code is "1"). */
    public static Map<String, Object> ok(String message, Object result) {
        return map("status", "success", "code", "1", "message", message, "result", result == null ? map() : result);
    }

    public static Map<String, Object> fail(String message) {
        return map("status", "failed", "code", "0", "message", message);
    }

    private static void exchange(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                log(ex.getRequestMethod() + " " + path);
                send(ex, 200, "image/png", png(TINTS[Math.floorMod(path.hashCode(), TINTS.length)]));
                return;
            }
            Request q = new Request(ex);
            log(q.toString());
            Router.Route route = path.startsWith("/api/") ? router.routes.get(path.substring(5)) : null;
            Object body;
            int status = 200;
            if (route == null) {
                status = 404;
                body = fail("No endpoint " + path);
            } else if (!route.method.equals(q.method)) {
                status = 405;
                body = fail(path + " takes " + route.method);
            } else {
                try {
                    synchronized (store) {
                        body = route.handler.handle(q);
                    }
                    if (body == null) {
                        status = 404;
                        body = fail("Not found: " + q);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = 500;
                    body = fail("Server error: " + e);
                }
            }
            if (body instanceof byte[]) send(ex, status, "application/pdf", (byte[]) body);
            else if (body instanceof Page) send(ex, status, "text/html; charset=utf-8", ((Page) body).html.getBytes(StandardCharsets.UTF_8));
            else send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("I/O error: " + e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
