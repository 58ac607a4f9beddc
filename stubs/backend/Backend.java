/*
 * Stand-in for the app's servers (see /work/shared/SERVER.md): one in-process HTTP server on
 * 127.0.0.1:80 and HTTPS on :443 answering every host of stubs/hosts. It serves apiv3.aspx
 * (Api), the WeChat OAuth stand-in (WeChat), program A's static files from stubs/www/, program B's
 * ini files from src/main/assets/ (the app's own fallbacks) and anything else from stubs/www/.
 * State lives in memory (Store) and is dropped by stop(). Tests change state only through the static methods below.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** Other stand-in handlers by path prefix (e.g. the KKPay pay server's "/server/"). */
    static final Map<String, HttpHandler> routes = new LinkedHashMap<>();

    static {
        routes.put("/apiv3.aspx", new Api());
        routes.put("/sns/", new WeChat());
        routes.put("/bind.aspx", new Api.BindPage());
        routes.put("/order.aspx", new Api.OrderPage());
        routes.put("/server/", new KKPay());
        routes.put("/lid/realIdentity", new RealName());
    }

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static final String RUNNING = "backend.running";

    private Backend() {
    }

    /** Starts the server once (further calls do nothing); stops one left running by another class loader. */
    public static synchronized void start() {
        if (http != null) return;
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            HttpHandler root = Backend::handle;
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", root);
            http.setExecutor(pool);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", root);
            https.setExecutor(pool);
            http.start();
            https.start();
            System.getProperties().put(RUNNING, (Runnable) Backend::stop);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in: " + e, e);
        }
    }

    /** Stops the server and forgets every account, session, order and code. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
        Store.reset();
        Object mine = System.getProperties().get(RUNNING);
        if (mine instanceof Runnable && mine.getClass().getClassLoader() == Backend.class.getClassLoader())
            System.getProperties().remove(RUNNING);
    }

    // ---- a test's own calls ----

    /** The session of the account of this WeChat openid, made on first use (as func 1 does). */
    public static String login(String openid) {
        return Store.get().login(openid, "test", "test");
    }

    /** Marks an order (the id func 15 answered) paid: its course is bought, or its VIP days added. */
    public static void payOrder(String order) {
        Store.get().pay(order);
    }

    /** The id of the newest order of that session, null when it has none. */
    public static String lastOrder(String session) {
        return Store.get().lastOrder(session);
    }

    /** Adds a redeem code (func 18) worth that many VIP days; it can be used once. */
    public static void addRedeemCode(String code, int days) {
        synchronized (Store.get()) {
            Store.get().redeemCodes.put(code, days);
        }
    }

    /** Adds a price code: func 20 answers ":1" for it, and func 15 with it makes the order at that price. */
    public static void addPriceCode(String pcode, int price) {
        synchronized (Store.get()) {
            Store.get().priceCodes.put(pcode, price);
        }
    }

    /** Extends the VIP of that session's account by that many days. */
    public static void grantVip(String session, int days) {
        Store.get().grantVip(session, days);
    }

    /** Binds a phone to that session's account, as the bind page the func 2 QR links to does. */
    public static String bindPhone(String session, String mobile) {
        return Store.get().bindPhone(session, mobile);
    }

    // ---- serving ----

    static File base() {
        return new File(System.getProperty("basedir", System.getProperty("user.dir")));
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubs.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (path == null) path = new File(base(), "target/stubs.jks").getPath();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            for (Map.Entry<String, HttpHandler> r : routes.entrySet()) {
                if (path.startsWith(r.getKey())) {
                    r.getValue().handle(ex);
                    return;
                }
            }
            serveFile(ex, path);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("err:" + e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String path) throws IOException {
        File f = null;
        if (!path.contains("..")) {
            f = path.startsWith("/inis/") ? new File(base(), "src/main/assets" + path.substring("/inis".length())) : new File(base(), "stubs/www" + path);
            if (f.isDirectory()) f = new File(f, "index.html");
        }
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
            return;
        }
        send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "text/plain; charset=utf-8";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connection outlives stop(): a client reusing one would wait out its read timeout
        ex.getResponseHeaders().set("Connection", "close");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    static void text(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", body.getBytes("UTF-8"));
    }

    /** Query and form parameters of a request (a query parameter wins over a form one). */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (buf.size() > 0 && (ct == null || ct.contains("form-urlencoded"))) parse(buf.toString("UTF-8"), p);
        parse(ex.getRequestURI().getRawQuery(), p);
        return p;
    }

    private static void parse(String q, Map<String, String> p) throws IOException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            p.put(k, v);
        }
    }
}
