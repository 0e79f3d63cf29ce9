/*
 * Stand-in for the servers the app talks to, which can't be had here: its HTTP API
 * (service.example, api.service.example, i.service.example), WeChat's REST calls
 * (api.weixin.qq.com), the captcha image, the agreement pages, the files it hands out by URL and
 * the back-office chat server. Plain JDK HttpServer with Gson. State lives in memory and is
 * computed from what the app sends; catalogue data the app never uploads (videos, quiz questions,
 * shared cards, poker records, power-on sounds, identities, painting books, the newest version)
 * and its tiny media files are read from stubs/server/data.
 */
package com.zalsalia.qianzhou.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. Every path is served whatever prefix the app puts before it: a path that
 * names no route is tried again without its first segment, so "/app/user/personal-info" and
 * "//api/yzm" reach "/user/personal-info" and "/api/yzm".
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String OK = "1000";
    static final String FAILED = "1001";
    static final String NOT_LOGGED_IN = "1002";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final List<Req> received = new ArrayList<>();
    private final AtomicInteger handling = new AtomicInteger();
    private int blobIds;
    final File dataDir;
    final JsonObject catalogue;
    final Accounts accounts;
    final Albums albums;
    final Learning learning;
    final Parrot parrot;
    final Chat chat;

    /** One call of the API: returns the payload, a Raw reply, or throws Fail. */
    interface Api {
        Object call(Req r) throws IOException;
    }

    /** An inner failure: its status and message go to the app, with an optional payload. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;
        final Object data;

        Fail(String msg) {
            this(FAILED, msg, null);
        }

        Fail(String status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** A reply sent as it is, outside the envelope. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        static Raw json(Object o) {
            return new Raw("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An uploaded file, kept in memory and served back under /files/. */
    static class Blob {
        final String name;
        final String type;
        final byte[] bytes;

        Blob(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private StubServer(int port) throws IOException {
        dataDir = findDataDir();
        File catalogueFile = new File(dataDir, "catalogue.json");
        catalogue = catalogueFile.isFile()
                ? JsonParser.parseString(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        accounts = new Accounts(this);
        albums = new Albums(this);
        learning = new Learning(this);
        parrot = new Parrot(this);
        chat = new Chat(this, port);
    }

    /**
     * Starts the server on a loopback port; 0 takes a free one. The chat server listens there and
     * passes HTTP requests on to the HTTP server, so the app's chat, which takes its host and
     * port from the same setting as its HTTP calls, finds it there too.
     */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.chat.start();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The address to give the app, for example "http://127.0.0.1:18080/". */
    public String url() {
        return "http://127.0.0.1:" + chat.port() + "/";
    }

    /** The HTTP server's own port, behind the chat server's. */
    int httpPort() {
        return http.getAddress().getPort();
    }

    /** The loopback port of the chat server's TCP line protocol: the port of url(). */
    public int chatPort() {
        return chat.port();
    }

    public void stop() {
        chat.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server at " + server.url() + ", chat on port " + server.chatPort());
    }

    /** The API calls received so far whose path ends with pathEnd, oldest first (for tests). */
    public synchronized List<Req> received(String pathEnd) {
        List<Req> calls = new ArrayList<>();
        for (Req r : received) {
            if (r.path.endsWith(pathEnd)) {
                calls.add(r);
            }
        }
        return calls;
    }

    /** The SMS code last sent to a phone, as the phone would read it (for tests). */
    public synchronized String smsCode(String phone) {
        return accounts.smsCode(phone);
    }

    void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Whether a request is being answered now (for tests, which let answers land first). */
    public boolean busy() {
        return handling.get() > 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        handling.incrementAndGet();
        try {
            // The raw request target, since "//api/yzm" would otherwise parse as host "api".
            String target = ex.getRequestURI().toString();
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            Req r = new Req(path, ex, q < 0 ? "" : target.substring(q + 1));
            for (String p = path; ; ) {
                Api api = routes.get(p);
                if (api != null) {
                    synchronized (this) {
                        received.add(r);
                    }
                    reply(ex, api, r);
                    return;
                }
                if (p.startsWith("/media/") || p.startsWith("/files/")) {
                    serveFile(ex, p);
                    return;
                }
                int next = p.indexOf('/', 1);
                if (next < 0) {
                    break;
                }
                p = p.substring(next);
            }
            if (path.endsWith(".html") || path.endsWith(".htm")) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dataDir, "agreement.html").toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            handling.decrementAndGet();
        }
    }

    private void reply(HttpExchange ex, Api api, Req r) throws IOException {
        String status = OK;
        String msg = "success";
        Object data;
        try {
            synchronized (this) {
                data = api.call(r);
            }
            if (r.status != null) {
                status = r.status;
            }
        } catch (Fail f) {
            status = f.status;
            msg = f.getMessage();
            data = f.data;
        } catch (RuntimeException e) {
            status = FAILED;
            msg = "请求有误：" + e;
            data = null;
        }
        if (data instanceof Raw) {
            send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
            return;
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("status", status);
        inner.addProperty("msg", msg);
        inner.add("data", data == null ? new JsonObject() : strings(GSON.toJsonTree(data)));
        JsonObject outer = new JsonObject();
        outer.addProperty("code", 0);
        outer.addProperty("status", 200);
        outer.addProperty("msg", "ok");
        outer.addProperty("time", System.currentTimeMillis() / 1000);
        outer.add("data", inner);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(outer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Numbers go as JSON strings: the app parses the outer envelope with Gson, which turns every
     * number into a double, and "5.0" breaks the ids and counts it reads back with Integer.valueOf.
     */
    private static JsonElement strings(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return new JsonPrimitive(e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(strings(x));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), strings(x.getValue()));
            }
            return o;
        }
        return e;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            String id = path.substring(7).split("/")[0];
            Blob blob;
            synchronized (this) {
                blob = blobs.get(id);
            }
            if (blob != null) {
                send(ex, 200, blob.type, blob.bytes);
                return;
            }
        } else {
            File f = new File(new File(dataDir, "media"), new File(path.substring(7)).getName());
            if (f.isFile()) {
                send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    String store(Blob blob) {
        String id = Integer.toString(++blobIds);
        blobs.put(id, blob);
        try {
            return url() + "files/" + id + "/" + URLEncoder.encode(blob.name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of catalogue data with its "media/…" paths turned into URLs of this server. */
    JsonElement media(JsonElement e) {
        if (e == null) {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media/")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(media(x));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), media(x.getValue()));
            }
            return o;
        }
        return e;
    }

    /** A catalogue section, or an empty object when the data file lacks it. */
    JsonElement section(String name) {
        JsonElement e = catalogue.get(name);
        return e == null ? new JsonObject() : e;
    }

    static String contentType(String name) {
        String guessed = URLConnection.guessContentTypeFromName(name);
        if (guessed != null) {
            return guessed;
        }
        return name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A map built from name, value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** stubs/server/data under the working directory, else beside the class path root. */
    private static File findDataDir() {
        File dir = new File("stubs/server/data");
        if (dir.isDirectory()) {
            return dir;
        }
        try {
            File root = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File up = root; up != null; up = up.getParentFile()) {
                File candidate = new File(up, "stubs/server/data");
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
            // falls back to the relative path
        }
        return dir;
    }

    /** One request: its token header, its fields (query, form or multipart), files and JSON body. */
    public static class Req {
        public final String path;
        final String token;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Blob> files = new HashMap<>();
        JsonElement json;
        /** A success status other than "1000", set by the few calls whose callers test another. */
        String status;

        Req(String path, HttpExchange ex, String query) throws IOException {
            this.path = path;
            token = ex.getRequestHeaders().getFirst("token");
            form(query);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    multipart(body, m.group(1));
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    json = null;
                }
            }
        }

        /** A field from the query, form or multipart text parts, else from a JSON object body. */
        public String param(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                v = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v == null ? "" : v.trim();
        }

        /** The bytes of an uploaded file part, or null. */
        public byte[] file(String name) {
            Blob blob = files.get(name);
            return blob == null ? null : blob.bytes;
        }

        /** A field that must be there. */
        String need(String name, String msg) {
            String v = param(name);
            if (v.isEmpty()) {
                throw new Fail(msg);
            }
            return v;
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private void form(String text) throws UnsupportedEncodingException {
            for (String pair : text.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, blank, start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attribute(head, "(?i)[;\\s]name=\"([^\"]*)\"");
                String fileName = attribute(head, "(?i)filename=\"([^\"]*)\"");
                if (name != null && fileName != null) {
                    files.put(name, new Blob(fileName, contentType(fileName), content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attribute(String head, String regex) {
            Matcher m = Pattern.compile(regex).matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
