/*
 * Stand-in for the SDK's ad server, which can't be had here (an ad service is not rebuilt). A small
 * HTTP server on the JDK's com.sun.net.httpserver: it answers each address that the SDK asks with
 * the JSON that the SDK's parsers read, computed from the posted form fields and the apps, units,
 * ads, creatives and prizes of data/data.json, and serves the other files of data/ (in its pages,
 * {base} stands for its own address), each also as its 2G and 3G version. It keeps what it was
 * sent, listed by GET /received.
 *
 * Run: AdServer [port [data folder]]; port 0 takes any free port. It prints its base URL.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    private static final String[] AD_URL_FIELDS = {"logo", "link", "endPic", "endWeb", "startPicUrl"};

    private final HttpServer server;
    private final Path dataDir;
    private final JSONObject data;
    private final String baseUrl;
    private final JSONArray received = new JSONArray();
    private final AtomicInteger nextDeviceId = new AtomicInteger(1);
    /** Every verify token issued, and the last one issued for each unit. */
    private final Set<String> issuedTokens = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, String> unitTokens = new ConcurrentHashMap<>();

    public AdServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        try {
            data = new JSONObject(new String(Files.readAllBytes(this.dataDir.resolve("data.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/adserver/data");
        System.out.println(new AdServer(dir, port).getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** What the SDK sent so far: one {"path", "fields"} object a request. */
    public JSONArray received() {
        synchronized (received) {
            try {
                return new JSONArray(received.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.equals("received")) {
                reply(exchange, 200, "application/json", received().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("api/")) {
                Map<String, String> fields = form(exchange);
                synchronized (received) {
                    received.put(new JSONObject().put("path", path).put("fields", new JSONObject(fields)));
                }
                JSONObject answer = answer(path, fields);
                if (answer == null) {
                    reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                Path file = dataDir.resolve(path).normalize();
                if (!Files.isRegularFile(file)) {
                    // the 2G and 3G versions that the SDK asks for (page3G.html, end_2G.html) are
                    // the file itself here
                    file = dataDir.resolve(path.replaceFirst("_?[23]G(\\.\\w+)$", "$1")).normalize();
                }
                if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
                    byte[] content = Files.readAllBytes(file);
                    if (path.endsWith(".html")) {
                        // pages name this server's files by {base}, its address
                        content = new String(content, StandardCharsets.UTF_8).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
                    }
                    reply(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), content);
                } else {
                    reply(exchange, 404, "text/plain", new byte[0]);
                }
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> fields) throws JSONException {
        switch (path) {
            case "api/v1/getinternetaccess":
                return header(2001);
            case "api/v1/setdeviceid":
                return header(2001).put("deviceId", nextDeviceId.getAndIncrement());
            case "api/v1/getprize":
                String prize = data.getJSONObject("prizes").optString(fields.get("packageName"), null);
                return prize == null ? header(4002) : header(2001).put("prize", prize);
        }
        if (!isKnownApp(fields.get("token"))) {
            return header(4001);
        }
        switch (path) {
            case "api/v1/initialize":
                return initialize();
            case "api/getad":
                return ad(fields.get("unitCode"), null);
            case "api/checkValidity":
                return ad(fields.get("unitCode"), fields.get("verifyToken"));
            case "api/token-valid":
                return header(issuedTokens.contains(fields.get("verifyToken")) ? 2001 : 4001);
            case "api/v1/setstat":
            case "api/v1/setinstallstat":
            case "api/v1/setremovestat":
            case "api/v1/setsdklog":
                return header(2001);
            default:
                return null;
        }
    }

    private JSONObject initialize() throws JSONException {
        JSONObject answer = header(2001);
        JSONObject config = data.getJSONObject("config");
        copy(config, answer);
        answer.put("SDKBaseURL", baseUrl);
        answer.put("startPicURL", url(config.getString("startPicURL")));
        answer.put("responseDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        answer.put("responseTime", new SimpleDateFormat("HH:mm:ss").format(new Date()));
        JSONArray creatives = new JSONArray(data.getJSONArray("creatives").toString());
        for (int i = 0; i < creatives.length(); i++) {
            JSONObject creative = creatives.getJSONObject(i);
            creative.put("link", url(creative.getString("link")));
            JSONArray media = creative.getJSONArray("media_file");
            for (int j = 0; j < media.length(); j++) {
                media.put(j, url(media.getString(j)));
            }
        }
        answer.put("creative", creatives);
        answer.put("units", data.getJSONArray("units"));
        return answer;
    }

    /**
     * A unit's ad with a fresh verify token; for a validity check, 2002 alone while the token
     * posted is the one last issued for the unit.
     */
    private JSONObject ad(String unitCode, String verifyToken) throws JSONException {
        JSONObject unit = find(data.getJSONArray("units"), "unitCode", unitCode);
        if (unit == null) {
            return header(4008);
        }
        if (unit.optBoolean("disabled")) {
            return header(4005);
        }
        JSONObject ad = unit.has("ad") ? find(data.getJSONArray("ads"), "id", unit.getString("ad")) : null;
        if (ad == null) {
            return header(4002);
        }
        if (verifyToken != null && verifyToken.equals(unitTokens.get(unitCode))) {
            return header(2002);
        }
        String token = UUID.randomUUID().toString();
        issuedTokens.add(token);
        unitTokens.put(unitCode, token);
        JSONObject answer = copy(ad, header(2001));
        for (String key : AD_URL_FIELDS) {
            if (ad.has(key)) {
                answer.put(key, url(ad.getString(key)));
            }
        }
        return answer.put("token", token).put("adUnitId", unitCode);
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
        return to;
    }

    private boolean isKnownApp(String token) throws JSONException {
        return find(data.getJSONArray("apps"), "token", token) != null;
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.has(key) && item.getString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** A file of data/ by its address here; a full URL or another scheme stays as it is. */
    private String url(String value) {
        return value.contains(":") ? value : baseUrl + value;
    }

    private static JSONObject header(int code) throws JSONException {
        Date now = new Date();
        return new JSONObject()
                .put("time", new SimpleDateFormat("HH:mm:ss").format(now))
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("responseCode", code)
                .put("responseMessage", message(code));
    }

    private static String message(int code) {
        switch (code) {
            case 2001:
                return "SUCCESS";
            case 2002:
                return "CHECK VALID";
            case 4001:
                return "TOKEN NOT FOUND";
            case 4002:
                return "NO AD AVAILABLE";
            case 4005:
                return "AD UNIT DISABLED";
            default:
                return "AD UNIT NOT FOUND";
        }
    }

    /** The form fields of the query and of a form-encoded body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
