// Stands in for the vendor's cloud API (the server behind com.lanriren.band.http.URLs), which
// cannot be had: a small HTTP server on loopback that keeps accounts, sessions, friends and health
// records in memory. Update, OTA, feature, file, weather and page data come from data.json beside it.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Every call is a POST with a JSON body (empty for parameterless calls) or a multipart upload,
 * signed with jim-app-id and jim-app-sign = MD5(secret + time) + "," + time, as OkHttpUtils sends
 * them. The session is the "sid" cookie that login sets. Errors are a non-200 status with
 * {message}; 401 means not signed in. Web pages, downloads and uploaded pictures are plain GETs.
 */
public class CloudServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PREFIX = "/v1";
    private static CloudServer sShared;

    final JsonObject data;
    final Accounts accounts;
    final Health health;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final List<String> mOutbox = new ArrayList<>();
    private HttpServer mHttp;
    private String mUrl;
    private long mLastTick;

    interface Api {
        Object call(Call c) throws IOException;
    }

    private static class Route {
        final boolean open;
        final Api api;

        Route(boolean open, Api api) {
            this.open = open;
            this.api = api;
        }
    }

    /** A failed call: the status and the message the app shows. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its JSON body (or uploaded file), the signed-in user and what to set. */
    static class Call {
        JsonObject body = new JsonObject();
        Accounts.User user;
        String cookie;
        byte[] file;
        String fileName;

        Accounts.User me() {
            return user;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        long num(String key, long def) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsLong();
        }

        int size() {
            return (int) Math.max(1, num("size", 50));
        }

        JsonArray arr(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    public CloudServer() {
        data = loadData();
        accounts = new Accounts(this);
        health = new Health(this);
        accounts.routes();
        health.routes();
        routes();
    }

    /**
     * Starts on loopback and returns the base URL (URLs.ROOT_URL's counterpart): on the port of the
     * band.rootUrl setting when one is given (the build reserves a free one for the tests), else on
     * a free port.
     */
    public synchronized String start() throws IOException {
        String wanted = System.getProperty("band.rootUrl");
        int port = wanted == null ? 0 : Math.max(0, java.net.URI.create(wanted).getPort());
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-api");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
        String host = mHttp.getAddress().getAddress().getHostAddress();
        mUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + mHttp.getAddress().getPort() + PREFIX;
        return mUrl;
    }

    public synchronized void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mHttp = null;
        }
    }

    public String url() {
        return mUrl;
    }

    /** One server for every test class that shares a class loader, as URLs.ROOT_URL is read once. */
    public static synchronized CloudServer shared() throws IOException {
        if (sShared == null) {
            sShared = new CloudServer();
            sShared.start();
        }
        return sShared;
    }

    /** The SMS and mail it would have sent (verification codes, heart-rate alarms), oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(mOutbox);
    }

    /** The headlines the user keeps as favourites, in the order added. */
    public synchronized List<Integer> favourites(int user) {
        return new ArrayList<>(accounts.byId(user).favourites);
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer();
        server.start();
        System.out.println("cloud API stand-in listening at " + server.url());
    }

    void on(String path, boolean open, Api api) {
        mRoutes.put(path, new Route(open, api));
    }

    void on(String path, Api api) {
        on(path, false, api);
    }

    /** No SMS or mail can be sent from here, so each message goes to the console and the outbox. */
    synchronized void send(String to, String text) {
        mOutbox.add(to + ": " + text);
        System.out.println("[cloud] to " + to + ": " + text);
    }

    static long now() {
        return Instant.now().toEpochMilli();
    }

    /** The clock for update-time: it always moves forward, so paged syncs by time end. */
    synchronized long tick() {
        mLastTick = Math.max(now(), mLastTick + 1);
        return mLastTick;
    }

    static ApiError fail(int code, String message) {
        return new ApiError(code, message);
    }

    static JsonObject result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    /** "2024-05-01", "2024/5/1" or "20240501". */
    static LocalDate date(String s) {
        String[] parts = s == null ? new String[0] : s.trim().split("\\D+");
        try {
            if (parts.length == 3) {
                return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
            if (parts.length == 1 && parts[0].length() == 8) {
                return LocalDate.of(Integer.parseInt(parts[0].substring(0, 4)),
                        Integer.parseInt(parts[0].substring(4, 6)), Integer.parseInt(parts[0].substring(6)));
            }
        } catch (RuntimeException ignored) {
        }
        throw fail(400, "bad date: " + s);
    }

    String link(String path) {
        return mUrl + path;
    }

    private void routes() {
        on("", true, c -> time());
        on("/system/base-info", true, c -> time());
        on("/app-update/version-info", true, c -> {
            JsonObject app = entry("app-update", c.str("type"));
            JsonObject o = new JsonObject();
            o.add("version", app.get("version"));
            o.add("limit", app.get("limit"));
            o.addProperty("download-url", link("/files/" + app.get("file").getAsString()));
            return o;
        });
        on("/app-update/last-ota", c -> {
            JsonObject ota = entry("ota", c.str("hardware-version"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"version", "limit", "date", "desc"}) {
                o.add(k, ota.get(k));
            }
            o.addProperty("download-url", link("/files/" + ota.get("file").getAsString()));
            return o;
        });
        on("/device/features/list", c -> entry("features", c.str("hardware-version")).get("list"));
        on("/device-file/find-list", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement name : c.arr("file-name-list")) {
                JsonObject f = data.getAsJsonObject("device-files").getAsJsonObject(name.getAsString());
                if (f != null) {
                    JsonObject o = f.deepCopy();
                    o.addProperty("file-name", name.getAsString());
                    o.addProperty("size", file(name.getAsString()).length);
                    o.addProperty("download-url", link("/files/" + name.getAsString()));
                    out.add(o);
                }
            }
            return out;
        });
        on("/weather-com/five-days-forecast", c -> {
            JsonArray table = data.getAsJsonArray("weather");
            String lang = c.str("language") != null && c.str("language").startsWith("zh") ? "zh" : "en";
            JsonArray out = new JsonArray();
            long day = LocalDate.now().toEpochDay();
            for (int i = 0; i < 5; i++) {
                JsonObject o = table.get((int) ((day + i) % table.size())).getAsJsonObject().deepCopy();
                o.addProperty("type", o.getAsJsonObject("type").get(lang).getAsString());
                out.add(o);
            }
            return out;
        });
        on("/avatar/upload", c -> {
            c.me().avatar = upload(c, "avatar");
            JsonObject o = new JsonObject();
            o.addProperty("head-pic-url", c.me().avatar);
            return o;
        });
        on("/familydoctor/headline/upload-complaint-pic", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("pic-url", upload(c, "report"));
            return o;
        });
    }

    private static JsonObject time() {
        JsonObject o = new JsonObject();
        o.addProperty("time", now());
        return o;
    }

    /** A table of data.json by key, falling back to its "default" row. */
    private JsonObject entry(String table, String key) {
        JsonObject t = data.getAsJsonObject(table);
        JsonObject row = key != null && t.has(key) ? t.getAsJsonObject(key) : t.getAsJsonObject("default");
        if (row == null) {
            throw fail(404, "nothing published for " + key);
        }
        return row;
    }

    private byte[] file(String name) {
        JsonElement f = data.getAsJsonObject("files").get(name);
        if (f == null) {
            throw fail(404, "no such file");
        }
        return f.getAsString().getBytes(StandardCharsets.UTF_8);
    }

    private String upload(Call c, String kind) {
        if (c.file == null) {
            throw fail(400, "no file");
        }
        String ext = c.fileName != null && c.fileName.contains(".") ? c.fileName.substring(c.fileName.lastIndexOf('.')) : "";
        String name = kind + "-" + c.me().id + "-" + tick() + ext;
        mUploads.put(name, c.file);
        return link("/uploads/" + name);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String cookie = null;
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            byte[] in = readAll(ex.getRequestBody());
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod())) {
                    Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                    if (path.startsWith("/files/")) {
                        type = "application/octet-stream";
                        out = file(path.substring(7));
                    } else if (path.startsWith("/uploads/") && mUploads.containsKey(path.substring(9))) {
                        type = "image/*";
                        out = mUploads.get(path.substring(9));
                    } else if (path.equals("/users/verifycode-pic")) {
                        type = "image/png";
                        out = picture(accounts.captcha(query.get("key")));
                    } else {
                        type = "text/html; charset=utf-8";
                        out = page(path, query.get("language") != null ? query.get("language")
                                : ex.getRequestHeaders().getFirst("accept-language"));
                    }
                } else {
                    Route route = mRoutes.get(path);
                    if (route == null) {
                        throw fail(404, "no such endpoint: " + path);
                    }
                    if (!signed(ex)) {
                        throw fail(403, "bad jim-app-sign");
                    }
                    Call c = new Call();
                    String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                    if (contentType != null && contentType.startsWith("multipart/")) {
                        filePart(c, in, contentType);
                    } else if (in.length > 0) {
                        JsonElement body = new JsonParser().parse(new String(in, StandardCharsets.UTF_8));
                        if (!body.isJsonObject()) {
                            throw fail(400, "a JSON object is expected");
                        }
                        c.body = body.getAsJsonObject();
                    }
                    c.user = accounts.session(ex.getRequestHeaders().getFirst("Cookie"));
                    if (!route.open && c.user == null) {
                        throw fail(401, "not signed in");
                    }
                    Object result = route.api.call(c);
                    cookie = c.cookie;
                    out = result == null ? new byte[0] : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            code = e.code;
            type = "application/json; charset=utf-8";
            out = message(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            type = "application/json; charset=utf-8";
            out = message("bad request: " + e);
        }
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** The app signs with MD5(secret + time) and sends "digest,time"; the digest must match. */
    private boolean signed(HttpExchange ex) {
        JsonObject app = data.getAsJsonObject("app");
        String sign = ex.getRequestHeaders().getFirst("jim-app-sign");
        if (!app.get("jim-app-id").getAsString().equals(ex.getRequestHeaders().getFirst("jim-app-id"))
                || sign == null || sign.indexOf(',') < 0) {
            return false;
        }
        String time = sign.substring(sign.lastIndexOf(',') + 1);
        return time.matches("-?\\d+")
                && md5(app.get("jim-app-secret").getAsString() + time).equalsIgnoreCase(sign.substring(0, sign.lastIndexOf(',')));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "file" part of a multipart form, as uploadImage and upLoadReportImage send it. */
    private static void filePart(Call c, byte[] in, String contentType) {
        byte[] delim = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int next = indexOf(in, delim, pos + delim.length);
            int headEnd = indexOf(in, gap, pos + delim.length);
            if (next < 0 || headEnd < 0) {
                return;
            }
            String head = new String(in, pos + delim.length, headEnd - pos - delim.length, StandardCharsets.UTF_8);
            if (headEnd < next && head.contains("name=\"file\"")) {
                int f = head.indexOf("filename=\"");
                c.fileName = f < 0 ? null : head.substring(f + 10, head.indexOf('"', f + 10));
                c.file = Arrays.copyOfRange(in, headEnd + gap.length, next - 2);
                return;
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** FAQ, about-us and user-agreement pages, in the asked language or English. */
    private byte[] page(String path, String language) {
        JsonObject pages = data.getAsJsonObject("pages");
        JsonObject page = pages.getAsJsonObject(path);
        if (page == null) {
            throw fail(404, "no such page");
        }
        String lang = language != null && language.startsWith("zh") ? "zh" : "en";
        return page.get(page.has(lang) ? lang : "en").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    /** The captcha picture: its digits drawn in a 3x5 dot font, 6 pixels a dot. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage img = new BufferedImage(code.length() * 24 + 6, 42, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int cell = -1;
                int d = (x - 6) / 24;
                int col = (x - 6) % 24 / 6;
                int row = (y - 6) / 6;
                if (x >= 6 && d < code.length() && col < 3 && row >= 0 && row < 5) {
                    cell = DIGITS[code.charAt(d) - '0'].charAt(row * 3 + col);
                }
                img.setRGB(x, y, cell == '1' ? 0x203040 : 0xf0f0f0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** data.json from the class path, or from the source tree when run from the project root. */
    private static JsonObject loadData() {
        try (InputStream in = CloudServer.class.getResourceAsStream("data.json")) {
            InputStream src = in != null ? in : Files.newInputStream(Paths.get("stubs/java/stubs/server/data.json"));
            try (InputStreamReader reader = new InputStreamReader(src, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("data.json not found", e);
        }
    }
}
