/*
 * Stand-in for the app's own servers and the journey SDK's server, which no registry serves: a small
 * HTTP server on a loopback port (JDK com.sun.net.httpserver) that answers every path the app and the
 * SDK send to, from in-memory state built by earlier requests. Set AppConfig.serverUrl to url() and
 * every request arrives here with the path of its original URL, whatever its host.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Backend {

    /** How a route's request is signed: not at all, as BaseApiRequest signs, as the ApiClient callers sign (TreeMap values), as the SDK's ApiRequest signs. */
    static final int NONE = 0, APP = 1, TREE = 2, SDK = 3;

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    static class Route {
        final int sign;
        final Handler handler;

        Route(int sign, Handler handler) {
            this.sign = sign;
            this.handler = handler;
        }
    }

    static class User {
        int id;
        String tel, password, nickName = "", secret, uuid, token;
        final List<String> oldSecrets = new ArrayList<>();
        int points;
        long created = System.currentTimeMillis();
        /** Bound OBD device (deviceNo, carId, bindTime) and real-name registration (userName, idCard, status), null while absent. */
        Map<String, Object> device, realName;
        final Map<String, List<Map<String, Object>>> lists = new HashMap<>();

        List<Map<String, Object>> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    /** One request: its JSON body (query parameters of a GET are merged in), the caller's user and the Host it was sent to. */
    static class Req {
        JsonObject p;
        User user;
        String host, path;

        boolean has(String k) {
            return p.has(k) && !p.get(k).isJsonNull();
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) {
            return (int) d(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Address of an image this server draws, e.g. img("ad") = http://127.0.0.1:8765/pjms/images/ad.png. */
        String img(String name) {
            return "http://" + host + "/pjms/images/" + name + ".png";
        }
    }

    final Map<String, Route> routes = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), captchas = new HashMap<>();
    final Set<String> usedCards = new HashSet<>(), uploads = new HashSet<>();
    final Random rnd = new SecureRandom();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int lastId = 1000;
    private HttpServer server;

    public static Backend start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        AppRoutes.register(b);
        ClientRoutes.register(b);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to tel (what the user would read on the phone), or null. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** The text of the last captcha image drawn for uuid, or null. */
    public synchronized String captcha(String uuid) {
        return captchas.get(uuid);
    }

    /**
     * Issues a discount oil card (cardType 0 PetroChina, 1 Sinopec) to the user, as the card company does
     * when an application has gone through outside the app; returns the card's oilCardId.
     */
    public synchronized int issueFkCard(int userId, int cardType, String cardNo) {
        int id = nextId();
        users.get(userId).list("fkCards").add(map("oilCardId", id, "cardNo", cardNo, "cardType", cardType));
        return id;
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in at " + b.url());
        Thread.currentThread().join();
    }

    void route(String path, int sign, Handler handler) {
        routes.put(path, new Route(sign, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        try {
            Req q = new Req();
            q.path = ex.getRequestURI().getPath();
            q.host = ex.getRequestHeaders().getFirst("Host");
            InputStream in = ex.getRequestBody();
            boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
            byte[] raw = readAll(gzip ? new GZIPInputStream(in) : in);
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            q.p = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            // A multipart form (the file upload): each field's value, a file field's file name.
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                String form = new String(raw, StandardCharsets.ISO_8859_1), boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                for (String part : form.split(Pattern.quote(boundary))) {
                    Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n").matcher(part);
                    if (m.find()) {
                        String value = m.group(3) != null ? m.group(3) : part.substring(m.end()).replaceAll("\\r?\\n$", "");
                        q.p.addProperty(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            }
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                String[] a = kv.split("=", 2);
                q.p.addProperty(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
            }
            Route r = routes.get(q.path);
            if (r == null && q.path.startsWith("/pjms/images/")) {
                r = routes.get("images");
            }
            if (r == null) {
                code = 404;
                reply = map("status", 404, "msg", "no such path: " + q.path);
            } else {
                synchronized (this) {
                    q.user = users.get(q.i("userId"));
                    String refused = r.sign == NONE ? null : checkSignature(r.sign, q);
                    int status = refused == null ? 0 : refused.startsWith("该账号") ? 102 : 1;
                    reply = refused == null ? r.handler.handle(q)
                            : r.sign == SDK ? map("errorCode", status, "errorDescription", refused) : fail(status, refused);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = map("status", 500, "msg", String.valueOf(e));
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** null when the signature is the HMAC of the request under the user's secret; else why not (a secret that a later login replaced gives status 102). */
    private String checkSignature(int mode, Req q) throws Exception {
        if (q.user == null) {
            return "请先登录";
        }
        String source = signSource(mode, q.p, q.path.endsWith("/getInsurerList"));
        String sig = q.s("signature");
        if (q.user.secret != null && sig.equals(hmac(source, q.user.secret))) {
            return null;
        }
        for (String old : q.user.oldSecrets) {
            if (sig.equals(hmac(source, old))) {
                return "该账号已在其他设备登录，您需要重新登录";
            }
        }
        return "签名错误";
    }

    /** The values of all keys but "signature", in key order, as each kind of caller joins them before signing. */
    static String signSource(int mode, JsonObject p, boolean insurerList) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String k : new TreeSet<>(p.keySet())) {
            JsonElement e = p.get(k);
            if (k.equals("signature")) {
                continue;
            }
            String v = e.isJsonNull() ? "null" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            if (mode == APP && insurerList && k.equals("organInfoList") && e.isJsonArray()) {
                v = String.valueOf(e.getAsJsonArray().size());
            }
            if (mode == SDK && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
                v = e.getAsBoolean() ? "True" : "False";
            } else if (mode == SDK && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                if (v.contains("/Date(")) {
                    v = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(Long.parseLong(v.substring(6, v.length() - 2))));
                }
                v = URLEncoder.encode(v.replaceAll(" ", ""), "UTF-8");
            }
            sb.append(v);
        }
        return mode == APP ? URLEncoder.encode(sb.toString().replaceAll(" ", ""), "UTF-8") : sb.toString();
    }

    /** HmacSHA256 of data with key, lowercase hex. */
    static String hmac(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte x : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Base64 of AES/ECB/PKCS5Padding of the UTF-8 text; the AES-128 key is the MD5 digest of key. */
    static String encrypt(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The reply the app's requests read: status 0, msg, data (and "success", read by the shop-address screen). */
    static Map<String, Object> ok(Object data) {
        return map("status", 0, "msg", "success", "success", true, "data", data);
    }

    static Map<String, Object> fail(int status, String msg) {
        return map("status", status, "msg", msg, "success", false);
    }

    int nextId() {
        return ++lastId;
    }

    User newUser(String uuid) {
        User u = new User();
        u.id = nextId();
        u.uuid = uuid;
        users.put(u.id, u);
        return u;
    }

    User userByTel(String tel) {
        for (User u : users.values()) {
            if (tel.equals(u.tel)) {
                return u;
            }
        }
        return null;
    }

    /** A new secret for each login; the one it replaces stays known, so requests signed with it get 102. */
    void newSecret(User u) {
        if (u.secret != null) {
            u.oldSecrets.add(u.secret);
        }
        u.secret = hex(16);
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", rnd.nextInt(256)));
        }
        return sb.toString();
    }

    /** The SMS code last sent to tel matches; consume = it can't be used again. */
    boolean smsOk(String tel, String code, boolean consume) {
        boolean ok = !code.isEmpty() && code.equals(smsCodes.get(tel));
        if (ok && consume) {
            smsCodes.remove(tel);
        }
        return ok;
    }

    /** The row of a list whose key reads as value, or null. */
    static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get(key)).equals(value)) {
                return row;
            }
        }
        return null;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    static String money(double yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 3x5 pixel digits, one row of three bits per octal digit, top row first. */
    private static final int[] DIGITS = {075557, 026222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    /** A PNG: the digits of text drawn 6x large on a colour taken from seed (an empty text gives a plain tile). */
    static byte[] png(String text, String seed) throws IOException {
        int scale = 6, w = Math.max(48, text.length() * 4 * scale + scale), h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int bg = 0x808080 | (seed.hashCode() & 0x7f7f7f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, bg);
            }
        }
        for (int c = 0; c < text.length(); c++) {
            int bits = Character.isDigit(text.charAt(c)) ? DIGITS[text.charAt(c) - '0'] : 0;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((bits >> ((4 - row) * 3 + 2 - col) & 1) != 0) {
                        for (int y = 0; y < scale; y++) {
                            for (int x = 0; x < scale; x++) {
                                img.setRGB(scale + (c * 4 + col) * scale + x, (row + 1) * scale + y, 0x202020);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
