/*
 * Stand-in server (stubs/server) for the app's backend, which can't be had. A small HTTP server on
 * the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on the port of baseUrl in
 * src/main/res/raw/config.properties (read from the working directory). It answers the Java-style
 * endpoints (JavaApi), the AES-encrypted PHP actions posted to the path of PHP_URL (PhpApi, using the
 * app's own util.Aes), the Ximalaya content calls of the SDK replacement, and serves the placeholder
 * media it names (Media). Answers are computed from catalogue.json and the state it keeps in memory.
 * SMS codes are never sent: they are printed ("SMS code for <phone>: <code>") and readable through
 * smsCode(phone) or GET /stub/sms.htm?mobile=<phone>. Payment is a stand-in: nothing is ever paid.
 *
 * In-process: StubServer.start() (one per JVM, idempotent), port(), stop(). If the port already
 * answers /stub/ping.htm (a copy of this class in another class loader, or a server started alone),
 * start() returns a handle on that server: smsCode() and stop() then go over /stub/sms.htm and
 * /stub/stop.htm.
 * Alone: java -cp <test classes + class path> cn.bramevan.bramevan.stub.StubServer
 */
package cn.bramevan.bramevan.stub;

import cn.bramevan.bramevan.util.Aes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The app's configuration, relative to the project root (the working directory under Maven). */
    public static final String CONFIG = "src/main/res/raw/config.properties";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final boolean VERBOSE = Boolean.getBoolean("stub.verbose");

    private static StubServer instance;
    /** False while the device has no network (the start command's "network none"). */
    private static volatile boolean reachable = true;

    private static final String PING = "cn.bramevan.bramevan.stub";

    /** Null in a handle on a server another class loader (or process) runs on the same port. */
    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final String phpPath;
    private final State state;
    private final JavaApi javaApi;
    private final PhpApi phpApi;
    private final Media media;

    /** A handle on a stand-in server that already answers on the port. */
    private StubServer(int port) {
        this.port = port;
        this.phpPath = null;
        this.http = null;
        this.pool = null;
        this.state = null;
        this.javaApi = null;
        this.phpApi = null;
        this.media = null;
    }

    private StubServer(int port, String phpPath) throws IOException {
        this.port = port;
        this.phpPath = phpPath;
        String base = "http://127.0.0.1:" + port;
        Catalogue cat = Catalogue.load();
        this.state = new State();
        Render render = new Render(cat, state, base);
        this.javaApi = new JavaApi(cat, state, render);
        this.phpApi = new PhpApi(cat, state, render);
        this.media = new Media(cat, state);
        phpApi.seed();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        final AtomicInteger n = new AtomicInteger();
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                exchange(ex);
            }
        });
        http.start();
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized StubServer start() {
        if (instance == null) {
            Properties config = readConfig();
            URI baseUrl = URI.create(config.getProperty("baseUrl", "").trim());
            if (baseUrl.getPort() <= 0) {
                throw new IllegalStateException("baseUrl in " + CONFIG + " names no port: " + baseUrl);
            }
            String php = config.getProperty("PHP_URL", "").trim();
            String phpPath = php.isEmpty() ? "/api.php" : URI.create(php).getPath();
            try {
                instance = new StubServer(baseUrl.getPort(), phpPath);
                System.out.println("Stand-in server on http://127.0.0.1:" + instance.port + " (PHP at " + phpPath + ")");
            } catch (BindException e) {
                // One per JVM: a copy of this class in another class loader (or another process)
                // already serves the port; hand out a handle on it.
                if (!answers(baseUrl.getPort())) {
                    throw new IllegalStateException("port " + baseUrl.getPort() + " is taken by something else", e);
                }
                instance = new StubServer(baseUrl.getPort());
                System.out.println("Stand-in server already runs on http://127.0.0.1:" + instance.port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server could not start on port " + baseUrl.getPort(), e);
            }
        }
        return instance;
    }

    /** Stops the server; a later start() makes a new one with fresh state. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
        } else {
            get("/stub/stop.htm");
        }
        synchronized (StubServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Whether the app can reach the server: while not, every request is dropped unanswered. */
    public static void setReachable(boolean reachable) {
        StubServer.reachable = reachable;
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The live SMS code sent to a phone, or null (codes are never really sent). */
    public String smsCode(String phone) {
        if (state != null) {
            return state.smsCode(phone);
        }
        String body = get("/stub/sms.htm?mobile=" + phone);
        return body == null ? null : JSON.parseObject(body).getString("entity");
    }

    private static boolean answers(int port) {
        String body = get(port, "/stub/ping.htm");
        return body != null && body.contains(PING);
    }

    private String get(String pathAndQuery) {
        return get(port, pathAndQuery);
    }

    private static String get(int port, String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return new String(Http.readAll(in), Http.UTF8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Press Ctrl-C to stop.");
        Thread.currentThread().join();
    }

    private static Properties readConfig() {
        File f = new File(CONFIG);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f.getAbsolutePath()
                    + " (run from the project root)", e);
        }
        return p;
    }

    // ---- one exchange

    private void exchange(HttpExchange ex) throws IOException {
        if (!reachable) {
            ex.close();
            return;
        }
        Http.Resp resp;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/pay-api/")) {
                // The order check host of the app ("https://.../pay-api") pointed here.
                path = path.substring("/pay-api".length());
            }
            Http.Req q = new Http.Req(ex, path);
            if (path.equals(phpPath)) {
                resp = php(q);
            } else if ("/stub/sms.htm".equals(path)) {
                resp = JavaApi.ok(state.smsCode(q.param("mobile")));
            } else if ("/stub/ping.htm".equals(path)) {
                resp = JavaApi.ok(PING);
            } else if ("/stub/stop.htm".equals(path)) {
                resp = JavaApi.ok(null);
                send(ex, resp);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                }, "stub-server-stop").start();
                return;
            } else {
                resp = media.serve(path);
                if (resp == null) {
                    resp = javaApi.handle(q);
                }
                if (resp == null) {
                    resp = new Http.Resp(404, "application/json; charset=UTF-8",
                            Json.write(Json.obj("code", 404, "msg", "no such path: " + path, "entity", null)).getBytes(Http.UTF8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = new Http.Resp(500, "application/json; charset=UTF-8",
                    Json.write(Json.obj("code", 500, "msg", String.valueOf(e), "entity", null)).getBytes(Http.UTF8));
        }
        if (VERBOSE) {
            System.out.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + resp.status);
        }
        send(ex, resp);
    }

    private Http.Resp php(Http.Req q) {
        String raw = q.param("post_data").trim();
        JSONObject request = null;
        String plain = null;
        if (raw.startsWith("{")) {
            plain = raw;
        } else if (!raw.isEmpty()) {
            plain = decrypt(raw);
            if (plain == null) {
                // A form body whose "+" signs arrived as spaces.
                plain = decrypt(raw.replace(' ', '+'));
            }
        }
        if (plain != null) {
            try {
                request = JSON.parseObject(plain);
            } catch (RuntimeException e) {
                request = null;
            }
        }
        JSONObject answer;
        if (request == null) {
            answer = PhpApi.env(400, "无法解析请求", PhpApi.listShape());
        } else {
            answer = phpApi.handle(request);
        }
        if (VERBOSE) {
            System.out.println("stub php: " + plain + " -> " + Json.write(answer));
        }
        String text = Json.write(answer);
        String body;
        try {
            body = Aes.encryptAES(text);
        } catch (Exception e) {
            body = text;
        }
        return Http.Resp.text(200, "text/plain; charset=UTF-8", body);
    }

    private static String decrypt(String s) {
        try {
            String p = Aes.decryptAES(s);
            return p != null && p.trim().startsWith("{") ? p.trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, Http.Resp resp) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", resp.type);
        byte[] data = resp.data;
        int status = resp.status;
        boolean isJson = resp.type.startsWith("application/json");
        if (!isJson && status == 200) {
            h.set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && data.length > 0 && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                long start;
                long end;
                if (m.group(1).isEmpty()) {
                    start = Math.max(0, data.length - Long.parseLong(m.group(2)));
                    end = data.length - 1;
                } else {
                    start = Long.parseLong(m.group(1));
                    end = m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(m.group(2)));
                }
                if (start >= data.length || start > end) {
                    h.set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(data, (int) start, part, 0, part.length);
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                data = part;
                status = 206;
            }
        }
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            h.set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
        ex.close();
    }
}
