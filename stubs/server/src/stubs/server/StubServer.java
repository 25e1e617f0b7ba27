// Stand-in for the app's backend (not available here), with the card gateway and Instagram stand-ins; see below.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server (not available here), with plain stand-ins for the card
 * gateway's tokenization call and the Instagram media call. One server on 127.0.0.1 serves:
 * <pre>
 *   eldetra.api.url        = url() + "api/v1/"    every endpoint of rest/RetrofitService, real logic
 *                                                 over in-memory state, handbooks from data/*.json
 *   eldetra.safecharge.url = url() + "safecharge/" POST cardTokenization.do (card -> ccTempToken)
 *   eldetra.instagram.url  = url() + "instagram/"  GET v1/users/self/media/recent?access_token=...
 *   url() + "files/..."                            images: ads banner, Instagram media, uploads
 *   url() + "3d-secure/..."                        the card's 3-D Secure page (below)
 * </pre>
 * Replies use the app's Response shape: {"success", "data", "error": {"code", "message"}}.
 * Billing answers declined unless setPaid(true); an order whose final price is 0 goes through.
 * 3-D Secure: card 4000 0000 0000 3063 is the one enrolled. For it payment/safecharge/dynamic answers
 * {"orderId": check id, "redirect": url() + "3d-secure/page?id=..."}; that page's links "Approve" and
 * "Decline" record the payer's answer and redirect to 3d-secure/success or 3d-secure/fail.
 * payment/safecharge/payment (with "safecharge_order_id") then charges if approved and setPaid(true).
 * <p>
 * For tests: {@code StubServer s = StubServer.start(0); s.useForApp(); ... s.stop();}
 * <ul>
 * <li>{@link #url()}, {@link #apiUrl()}, {@link #safechargeUrl()}, {@link #instagramUrl()};
 *     {@link #useForApp()} sets the three system properties to them.</li>
 * <li>{@link #setPaid(boolean)}: billing stand-in paid (true) or declined (false, the default).</li>
 * <li>{@link #setOffline(boolean)}: stops listening (the app's calls fail) and later listens again, state kept.</li>
 * <li>{@link #setRefuseDevices(boolean)}: sign-up and login answer 108 (device refused).</li>
 * <li>{@link #setSale(String, String, JsonObject)}: the ad's sale given to later sign-ups and logins.</li>
 * <li>{@link #setMinClientVersion(String)}: login from an older client answers 201 (update).</li>
 * <li>{@link #setFailingHandbook(String)}: that handbook answers HTTP 500.</li>
 * <li>{@link #expireDiscount(String)}: the user's active code expires; order/new answers 111.</li>
 * <li>{@link #call(String, JsonObject)}: an endpoint called in-process (e.g. a friend's code/use).</li>
 * <li>{@link #orderHistory(String)}, {@link #uploadedImages(String)}, {@link #supportMessages()},
 *     {@link #usedCodes()}: state to assert on.</li>
 * </ul>
 * Handbooks, promo codes and the ad are read from data/*.json beside these sources (class path).
 * Run alone: {@code java -cp <classes>:stubs/server/src:<gson.jar> stubs.server.StubServer [port]}
 * (default port 8080).
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer http;
    private boolean offline;
    private final InetSocketAddress address;
    private final ExecutorService pool;
    private final String url;
    private final Backend backend;

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.address = http.getAddress();
        this.url = "http://127.0.0.1:" + address.getPort() + "/";
        this.backend = new Backend(url);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool);
        server.serve();
        return server;
    }

    private void serve() {
        http.createContext("/api/v1/", this::api);
        http.createContext("/safecharge/", this::safecharge);
        http.createContext("/instagram/", this::instagram);
        http.createContext("/files/", this::files);
        http.createContext("/3d-secure/", this::threeDSecure);
        http.setExecutor(pool);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("eldetra.api.url=" + server.apiUrl());
        System.out.println("eldetra.safecharge.url=" + server.safechargeUrl());
        System.out.println("eldetra.instagram.url=" + server.instagramUrl());
    }

    public String url() {
        return url;
    }

    public String apiUrl() {
        return url + "api/v1/";
    }

    public String safechargeUrl() {
        return url + "safecharge/";
    }

    public String instagramUrl() {
        return url + "instagram/";
    }

    /** Points the app's RestClient at this server. */
    public void useForApp() {
        System.setProperty("eldetra.api.url", apiUrl());
        System.setProperty("eldetra.safecharge.url", safechargeUrl());
        System.setProperty("eldetra.instagram.url", instagramUrl());
    }

    public synchronized void stop() {
        if (!offline) http.stop(0);
        pool.shutdownNow();
    }

    /** Offline: stops listening (calls are refused) and keeps its state; back online on the same port. */
    public synchronized void setOffline(boolean offline) throws IOException {
        if (offline == this.offline) return;
        this.offline = offline;
        if (offline) {
            http.stop(0);
        } else {
            http = HttpServer.create(address, 0);
            serve();
        }
    }

    public void setPaid(boolean paid) {
        synchronized (backend) {
            backend.paid = paid;
        }
    }

    /** The ad's sale for later sign-ups and logins: its text, kind "percent" ({"amount"}) or "fixed" ({"min_price", "additional_price"}). */
    public void setSale(String text, String kind, JsonObject value) {
        backend.setSale(text, kind, value);
    }

    /** The handbook of this type (null: none) answers HTTP 500. */
    public void setFailingHandbook(String type) {
        synchronized (backend) {
            backend.failingHandbook = type;
        }
    }

    public void setRefuseDevices(boolean refuse) {
        synchronized (backend) {
            backend.refuseDevices = refuse;
        }
    }

    public void setMinClientVersion(String version) {
        synchronized (backend) {
            backend.minClientVersion = version;
        }
    }

    /** Returns false when the user has no active code. */
    public boolean expireDiscount(String sid) {
        return backend.expireDiscount(sid);
    }

    /** Calls a JSON endpoint (path relative to /api/v1/) in-process; null for an unknown path. */
    public JsonObject call(String path, JsonObject body) {
        return backend.handle(path, body);
    }

    /** The user's paid orders as order/history lists them (newest first). */
    public JsonArray orderHistory(String sid) {
        return backend.historyOf(sid);
    }

    /** Images uploaded for an order, by image id. */
    public Map<String, byte[]> uploadedImages(String orderId) {
        return backend.imagesOf(orderId);
    }

    /** Bodies received by support/request. */
    public List<JsonObject> supportMessages() {
        synchronized (backend) {
            return new ArrayList<>(backend.supportMessages);
        }
    }

    /** Invite and promo codes successfully applied by code/use. */
    public Set<String> usedCodes() {
        synchronized (backend) {
            return new LinkedHashSet<>(backend.usedCodes);
        }
    }

    // ---------------------------------------------------------------- handlers

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonObject reply;
            if (path.equals("order/upload-image")) {
                reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                JsonObject request = parse(new String(body, StandardCharsets.UTF_8));
                reply = request == null ? Backend.fail(Backend.BAD_REQUEST, "Malformed request")
                        : backend.handle(path, request);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Backend.fail(500, String.valueOf(e)));
        }
    }

    private JsonObject upload(String contentType, byte[] body) {
        Multipart parts = Multipart.parse(contentType, body);
        Multipart.Part image = parts == null ? null : parts.get("image");
        Multipart.Part request = parts == null ? null : parts.get("request");
        JsonObject json = request == null ? null : parse(new String(request.data, StandardCharsets.UTF_8));
        if (json == null) return Backend.fail(Backend.BAD_REQUEST, "Malformed upload");
        return backend.uploadImage(json, image == null ? null : image.data, image == null ? null : image.contentType);
    }

    private void safecharge(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"POST".equals(ex.getRequestMethod()) || !path.endsWith("/cardTokenization.do")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject request = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        JsonObject reply = backend.tokenize(request == null ? new JsonObject() : request);
        sendJson(ex, 200, reply);
    }

    private void instagram(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/instagram/v1/users/self/media/recent")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String token = null;
        int count = 6;
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("access_token")) token = value;
                if (kv[0].equals("count") && value.matches("\\d+")) {
                    // This stub never returns more than six items: count can only lower the
                    // default of 6, so a larger count still yields six, whereas the Instagram API
                    // returns more media when more are asked for.
                    count = Math.min(count, Integer.parseInt(value));
                }
            }
        }
        JsonObject meta = new JsonObject();
        JsonObject reply = new JsonObject();
        // Only a missing or empty token fails here, and any other string is accepted. Instagram
        // instead answers 400 with OAuthAccessTokenException for a token it does not know.
        if (token == null || token.isEmpty()) {
            meta.addProperty("code", 400);
            meta.addProperty("error_type", "OAuthParameterException");
            meta.addProperty("error_message", "Missing access_token URL parameter.");
            reply.add("meta", meta);
            sendJson(ex, 400, reply);
            return;
        }
        JsonArray data = new JsonArray();
        // Each item carries only id, type and a standard_resolution image. The Instagram API's
        // media items also have low_resolution and thumbnail images, caption, created_time, link,
        // likes and user, so code here that reads those fields gets null.
        for (int i = 1; i <= count; i++) {
            JsonObject standard = new JsonObject();
            standard.addProperty("url", url + "files/instagram/" + i + ".png");
            standard.addProperty("width", instagramSize(i));
            standard.addProperty("height", instagramSize(i));
            JsonObject images = new JsonObject();
            images.add("standard_resolution", standard);
            JsonObject item = new JsonObject();
            item.addProperty("id", "media_" + i);
            item.addProperty("type", "image");
            item.add("images", images);
            data.add(item);
        }
        meta.addProperty("code", 200);
        // Pagination is always an empty object, so no next_url is ever given and a client sees a
        // single page. Instagram puts next_url and next_max_id here when more media follow.
        reply.add("pagination", new JsonObject());
        reply.add("meta", meta);
        reply.add("data", data);
        sendJson(ex, 200, reply);
    }

    private void files(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/files/".length());
        if (path.startsWith("upload/")) {
            Backend.Image image = backend.image(path.substring("upload/".length()));
            if (image != null) {
                send(ex, 200, image.contentType, image.data);
                return;
            }
        } else if (path.matches("(ads|instagram)/[\\w-]+\\.png")) {
            boolean media = path.matches("instagram/\\d+\\.png");
            send(ex, 200, "image/png", picture(path, media ? instagramSize(Integer.parseInt(path.replaceAll("\\D", ""))) : 640));
            return;
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    /** The 3-D Secure page: page?id= offers the answers, approve/decline?id= record one and redirect. */
    private void threeDSecure(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/3d-secure/".length());
        String query = ex.getRequestURI().getRawQuery();
        String id = query != null && query.startsWith("id=") ? URLDecoder.decode(query.substring(3), "UTF-8") : "";
        String html;
        // A card issuer's 3-D Secure page is reached by a form POST carrying PaReq and answers the
        // merchant's TermUrl with PaRes. This page is instead a plain GET keyed by the check id,
        // and its Approve and Decline links only record the answer in the backend before
        // redirecting.
        if (path.equals("page") && backend.secureCheckOpen(id)) {
            html = "<h1>Card verification</h1><p>Confirm this payment with your bank.</p>"
                    + "<a href=\"approve?id=" + id + "\">Approve</a> <a href=\"decline?id=" + id + "\">Decline</a>";
        } else if ((path.equals("approve") || path.equals("decline")) && backend.answerSecureCheck(id, path.equals("approve"))) {
            ex.getResponseHeaders().set("Location", url + "3d-secure/" + (path.equals("approve") ? "success" : "fail") + "?id=" + id);
            send(ex, 302, "text/plain", new byte[0]);
            return;
        } else if (path.equals("success") || path.equals("fail")) {
            html = path.equals("success") ? "<h1>Verified</h1>" : "<h1>Not verified</h1>";
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Instagram media: odd ones 1080 px square, even ones 640 px (below the app's 800 px quality line). */
    private static int instagramSize(int i) {
        return i % 2 == 1 ? 1080 : 640;
    }

    /** A plain coloured square of the given side, the same for the same name. */
    private static byte[] picture(String name, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillOval(size * 11 / 32, size * 11 / 32, size * 5 / 16, size * 5 / 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- plumbing

    private static JsonObject parse(String text) {
        try {
            JsonElement e = GSON.fromJson(text, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
