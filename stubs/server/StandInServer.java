/*
 * Stands in for the app's servers on this machine: the student API (common.Constants,
 * environment 5 TEST), the hermes IM API (IMEnvironment, debug mode TEST, under /hermes/) and the
 * news module's API (com.talrolor.api.common.Constants). One JDK HTTP server per port, all ports
 * sharing one in-memory Store seeded from the class-path resource /server/seed.json. The files the
 * answers hand out for download (videos, replay packages, materials) are served too, made in memory.
 * Payment answers unpaid; only a test's own call (setOrderPaid) marks an order paid. No SMS is sent:
 * a test reads the code "sent" with smsCode. Outside platforms' sign-in is refused.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Answers one call: the request's fields in, the whole JSON reply out. */
    interface Route {
        JsonObject handle(Request request);
    }

    /** Serves a file: its bytes for the request, or null when there is no such file. */
    interface FileRoute {
        byte[] handle(Request request);
    }

    /** One request: its path without the leading '/', and its query, form and multipart text fields. */
    static class Request {
        final String path;
        final Map<String, String> params;
        /** host:port the client called. */
        final String host;

        Request(String path, Map<String, String> params, String host) {
            this.path = path;
            this.params = params;
            this.host = host;
        }

        String get(String key) {
            return params.get(key);
        }

        String get(String key, String fallback) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        long getLong(String key, long fallback) {
            try {
                return Long.parseLong(get(key, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    private final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Path prefix ("media/", "api/captcha") -> the files served under it, and their content type. */
    private final Map<String, FileRoute> fileRoutes = new HashMap<String, FileRoute>();
    private final Map<String, String> fileTypes = new HashMap<String, String>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** Handler threads are daemons; the JDK server's own dispatcher thread is not, so call stop() when done. */
    private final ExecutorService executor = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }
    });
    /** Settings startForApp changed, with the values they had before (null: unset); stop() puts them back. */
    private final Map<String, String> settings = new HashMap<String, String>();

    StandInServer(Store store) {
        this.store = store;
        StudentApi studentApi = StudentApi.register(this, store);
        ImExtraApi.register(this, store, studentApi);
        FundApi.register(this, store, studentApi);
        AppHomeApi.register(this, store, studentApi);
        VideoApi.register(this, store, studentApi);
        CommentQuestionApi.register(this, store, studentApi);
        SearchApi.register(this, store, studentApi);
        TimetableApi.register(this, store, studentApi);
        HermesApi.register(this, store);
        NewsApi newsApi = NewsApi.register(this, store);
        NewsOlderApi.register(this, store, newsApi);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves the files under the path prefix (downloads: no JSON envelope, a Range start honoured). */
    void files(String prefix, String type, FileRoute route) {
        fileRoutes.put(prefix, route);
        fileTypes.put(prefix, type);
    }

    /** A file body of size bytes: the text's UTF-8 bytes over and over. */
    static byte[] body(String text, long size) {
        byte[] unit = text.getBytes(UTF8);
        byte[] body = new byte[(int) size];
        for (int i = 0; i < body.length; i++) {
            body[i] = unit[i % unit.length];
        }
        return body;
    }

    /** The text as one path segment of a URL (UTF-8, percent-encoded). */
    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The call served at the path, or null (a part may wrap a call it registered). */
    Route routeOf(String path) {
        return routes.get(path);
    }

    /** Starts a server on 127.0.0.1:port (0: a free port) with the seeded data. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(Store.seeded());
        server.listen(port);
        return server;
    }

    /**
     * Starts a server on a free port and points the app's settings at it: student.server.port
     * (read by common.Constants.initConfig(5) and IMEnvironment) and xxtt.server.port (read by the
     * news module's Constants.switchNetEnvi); stop() puts the settings back as they were.
     */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = start(0);
        String port = String.valueOf(server.getPort());
        for (String[] setting : new String[][]{{"student.server.port", port}, {"xxtt.server.host", "127.0.0.1"},
                {"xxtt.server.port", port}}) {
            server.settings.put(setting[0], System.getProperty(setting[0]));
            System.setProperty(setting[0], setting[1]);
        }
        return server;
    }

    /** Serves the same data on one more port; returns the port bound. */
    public synchronized int listen(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        servers.add(http);
        return http.getAddress().getPort();
    }

    /** The first port bound. */
    public int getPort() {
        return servers.get(0).getAddress().getPort();
    }

    public synchronized void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
        servers.clear();
        executor.shutdownNow();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
        settings.clear();
    }

    /** For tests only (no HTTP call can do this): marks an order paid as a payment would. */
    public boolean setOrderPaid(String purchaseId) {
        return store.markPaid(purchaseId);
    }

    /** For tests only (there is no SMS service): the last verification code "sent" to a mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** For tests only (a person reads it off the picture): the code of the last api/captcha picture drawn for the token, or null. */
    public String captcha(String authToken) {
        synchronized (store) {
            return store.captchas.get(authToken);
        }
    }

    Store getStore() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body = null;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type, params);
            } else if (raw.length > 0) {
                parseForm(new String(raw, UTF8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request request = new Request(path, params, host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            for (Map.Entry<String, FileRoute> files : fileRoutes.entrySet()) {
                byte[] file;
                synchronized (store) {
                    file = path.startsWith(files.getKey()) ? files.getValue().handle(request) : null;
                }
                if (file != null) {
                    sendFile(exchange, file, fileTypes.get(files.getKey()));
                    return;
                }
            }
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                body = "{\"code\":404,\"message\":\"no such call: " + path.replace("\"", "") + "\"}";
            } else {
                JsonObject reply;
                synchronized (store) {
                    reply = route.handle(request);
                }
                body = GSON.toJson(reply);
            }
        } catch (RuntimeException | Error e) {
            // Every request gets an answer, so the app never waits for its time-out.
            status = 500;
            body = "{\"code\":500,\"message\":\"" + String.valueOf(e).replace("\"", "'") + "\"}";
        }
        byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The file from the start a "Range: bytes=N-" asks for (206), else whole (200). */
    private static void sendFile(HttpExchange exchange, byte[] file, String type) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        long from = range != null && range.matches("bytes=\\d+-") ? Long.parseLong(range.substring(6, range.length() - 1)) : 0;
        from = from < file.length ? from : 0;
        exchange.getResponseHeaders().set("Content-Type", type);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(file, (int) from, (int) (file.length - from));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    /** Text fields of a multipart/form-data body; a file field keeps its file name as value. */
    static void parseMultipart(byte[] raw, String contentType, Map<String, String> into) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
        Charset latin = Charset.forName("ISO-8859-1");
        String text = new String(raw, latin);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            String fileName = attribute(head, "filename");
            into.put(name, fileName != null ? fileName : new String(value.getBytes(latin), UTF8));
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }

    /**
     * Starts the stand-in on the ports the app reads: the student API and IM on student.server.port
     * (8787 by default), the news module on xxtt.server.port (8090 by default). The app's settings
     * need not be set before it (the start runner can call this after the application is made).
     */
    public static StandInServer startOnSettings() throws IOException {
        int studentPort = Integer.parseInt(System.getProperty("student.server.port", "8787"));
        int newsPort = Integer.parseInt(System.getProperty("xxtt.server.port", "8090"));
        StandInServer server = start(studentPort);
        if (newsPort != studentPort) {
            server.listen(newsPort);
        }
        return server;
    }

    /** Starts the stand-in by hand (startOnSettings) and serves until the process is stopped. */
    public static void main(String[] args) throws IOException {
        startOnSettings();
        System.out.println("Server stand-in on http://127.0.0.1:" + System.getProperty("student.server.port", "8787")
                + "/ and http://127.0.0.1:" + System.getProperty("xxtt.server.port", "8090") + "/");
    }
}
