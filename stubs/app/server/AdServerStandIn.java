// Stand-in for the app's config/ad server (which cannot be had here): a small HTTP server on
// 127.0.0.1 that answers each request code from the config it is given and what the request
// carries. Replies are {"data": text}, text being plain JSON (AdRequester.Cipher's encoding).
package app.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request codes: 1 master (the whole config), 2 token, 3 push fetch (config "push"[data]),
 * 4 version (config "app_status"), 5 referral, 6 in-house ad (config "inhouse"[ad_type]).
 * The config is a JSON object; "app_status" is its version.
 */
public final class AdServerStandIn {

    private final HttpServer server;
    private final JsonObject config;
    /** The request bodies received, in order. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());

    public AdServerStandIn(String configJson, int port) throws IOException {
        config = new JsonParser().parse(configJson).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port. */
    public static AdServerStandIn start(String configJson) throws IOException {
        return new AdServerStandIn(configJson, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int count(int requestCode) {
        int n = 0;
        synchronized (requests) {
            for (JsonObject r : requests) if (r.get("request_code").getAsInt() == requestCode) n++;
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            JsonObject payload = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
            JsonObject request = new JsonParser().parse(payload.get("data").getAsString()).getAsJsonObject();
            requests.add(request);
            JsonObject out = new JsonObject();
            out.addProperty("data", answer(request));
            reply = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(JsonObject request) {
        switch (request.get("request_code").getAsInt()) {
            case 1:
                return config.toString();
            case 2:
                return status(request.has("data") && request.has("device"));
            case 3:
                return pick("push", request.has("data") ? request.get("data").getAsString() : null);
            case 4:
                JsonObject version = new JsonObject();
                version.addProperty("message", "OK");
                version.add("app_status", config.get("app_status"));
                return version.toString();
            case 5:
                return status(request.has("device")
                        && request.getAsJsonObject("device").has("app_id"));
            case 6:
                return pick("inhouse", request.has("ad_type") ? request.get("ad_type").getAsString() : null);
            default:
                throw new IllegalArgumentException("unknown request code " + request.get("request_code"));
        }
    }

    private static String status(boolean ok) {
        JsonObject status = new JsonObject();
        status.addProperty("message", ok ? "OK" : "FAILED");
        return status.toString();
    }

    /** The entry of config[section] under key, or "NA" when there is none. */
    private String pick(String section, String key) {
        JsonElement entries = config.get(section);
        if (key == null || entries == null || !entries.getAsJsonObject().has(key)) return "NA";
        return entries.getAsJsonObject().get(key).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    /** Runs the stand-in: args = port, config file (JSON). */
    public static void main(String[] args) throws IOException {
        String config = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        AdServerStandIn server = new AdServerStandIn(config, Integer.parseInt(args[0]));
        System.out.println("stand-in server at " + server.url());
    }
}
