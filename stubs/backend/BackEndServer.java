/*
 * Stand-in for the back-end servers the code calls (they can't be had here): one small HTTP server
 * on 127.0.0.1 that answers the ad config and stats API, the own-ad tracking links, the recommend
 * API and the campaign award API over the code's own protocol (the ad and recommend bodies and the
 * ClientHeaderInfo header are AES-encrypted with the keys the code holds, through the project's
 * own EncryptHelper). Answers come from the data files in its data folder (read anew on each
 * request, so an edited file shows in the next answer) and from what it was sent; reports, stats,
 * pings and claims are kept and counted (GET /_counts shows the counts).
 *
 * Run alone: see README.md. The clients find it through the system property jalnoren.ad.host.
 */
package backend;

import app.recommend.network.convert.RecommendApi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetec.jalnoren.ad.strategy.net.AdApiProvider;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackEndServer {
    public static final String HOST_PROPERTY = "jalnoren.ad.host";

    private final HttpServer server;
    private final File dataDir;
    /** What was sent, by kind: "config" (product-level asked), "stats", "report", "ping", "claim". */
    public final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Set<String> claimed = Collections.synchronizedSet(new HashSet<>());

    public BackEndServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public BackEndServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, ending in "/", that the clients' host setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int count(String kind) {
        AtomicInteger count = counts.get(kind);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            if (path.equals("/ad/GetPlaces")) {
                JsonObject header = clientHeader(exchange, AdApiProvider.firstDecoded);
                int level = parse(decrypt(AdApiProvider.firstDecoded, body)).getAsJsonObject().get("phoneLevel").getAsInt();
                keep("config", product(header) + "-" + level);
                String product = product(header);
                JsonObject places = readJson("ad-places.json").getAsJsonObject();
                JsonElement data = places.get(product + "-" + level);
                if (data == null) {
                    data = places.has(product) ? places.get(product) : places.get("default");
                }
                sendEncrypted(exchange, AdApiProvider.firstDecoded, result("0", "ok", data));
            } else if (path.equals("/Ad/Stats")) {
                keep("stats", decrypt(AdApiProvider.firstDecoded, body));
                sendEncrypted(exchange, AdApiProvider.firstDecoded, result("0", "stored " + count("stats"), null));
            } else if (path.equals("/AppPromote/Recommends")) {
                clientHeader(exchange, RecommendApi.encryptKey);
                sendEncrypted(exchange, RecommendApi.encryptKey, result("0", "ok", recommendsFor(
                        parse(decrypt(RecommendApi.encryptKey, body)).getAsJsonObject().getAsJsonArray("places"))));
            } else if (path.equals("/AppPromote/GetAppAgdData")) {
                JsonObject request = parse(decrypt(RecommendApi.encryptKey, body)).getAsJsonObject();
                JsonElement market = readJson("silent-download.json").getAsJsonObject().get(request.get("marketCode").getAsString());
                sendEncrypted(exchange, RecommendApi.encryptKey, market == null
                        ? result("1", "no silent download for this market", null) : result("0", "ok", market));
            } else if (path.equals("/AppPromote/Stats")) {
                keep("report", decrypt(RecommendApi.encryptKey, body));
                sendEncrypted(exchange, RecommendApi.encryptKey, result("0", "stored " + count("report"), null));
            } else if (path.equals("/sign/getEncourageInfo")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "1");
                answer.add("data", readJson("awards.json").getAsJsonObject().get(form(body).get("activity_id")));
                send(exchange, 200, answer.toString());
            } else if (path.equals("/receiveEncourage")) {
                Map<String, String> form = form(body);
                boolean first = claimed.add(form.get("activity_id") + "/" + form.get("award_id"));
                if (first) {
                    keep("claim", body);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", first ? "1" : "0");
                send(exchange, 200, answer.toString());
            } else if (path.equals("/_counts")) {
                send(exchange, 200, new Gson().toJson(counts));
            } else if (path.startsWith("/files/")) {
                File file = new File(dataDir, path.substring(1));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    send(exchange, 404, "");
                } else {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            } else {
                // Own-ad view/click tracking links and the ad SDK's URL pings.
                keep("ping", exchange.getRequestURI().toString());
                send(exchange, 200, "ok");
            }
        } catch (RuntimeException e) {
            System.err.println("BackEndServer: " + path + ": " + e);
            send(exchange, 400, String.valueOf(e));
        }
    }

    private static String product(JsonObject header) {
        return header.has("ProductID") ? header.get("ProductID").getAsString() : "";
    }

    private JsonObject recommendsFor(JsonArray places) throws IOException {
        JsonObject all = readJson("recommends.json").getAsJsonObject();
        JsonObject data = all.deepCopy();
        JsonObject asked = new JsonObject();
        JsonObject known = all.getAsJsonObject("places");
        for (JsonElement place : places) {
            if (known.has(place.getAsString())) {
                asked.add(place.getAsString(), known.get(place.getAsString()));
            }
        }
        data.add("places", asked);
        return data;
    }

    private JsonObject clientHeader(HttpExchange exchange, String key) {
        String header = exchange.getRequestHeaders().getFirst("ClientHeaderInfo");
        if (header == null) {
            throw new IllegalArgumentException("no ClientHeaderInfo");
        }
        return parse(decrypt(key, header)).getAsJsonObject();
    }

    private void keep(String kind, String what) {
        received.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(what);
        counts.computeIfAbsent(kind, k -> new AtomicInteger()).incrementAndGet();
    }

    private JsonElement readJson(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        // Links in the data name the server as {{server}}: they point at this server's address.
        return parse(text.replace("{{server}}/", url()));
    }

    private static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    private static String decrypt(String key, String text) {
        return EncryptHelper.decryptWith(EncryptTypeEnum.AES, key, text);
    }

    private static String result(String code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        result.addProperty("resultMessage", message);
        if (data != null) {
            result.add("data", data);
        }
        return result.toString();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void sendEncrypted(HttpExchange exchange, String key, String json) throws IOException {
        send(exchange, 200, EncryptHelper.encryptWith(EncryptTypeEnum.AES, key, json));
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server on the given port (default 8080) with the data folder stubs/backend/data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        BackEndServer server = new BackEndServer(data, port).start();
        System.out.println("Back-end stand-in at " + server.url() + " (data " + data.getAbsolutePath() + ")");
    }
}
