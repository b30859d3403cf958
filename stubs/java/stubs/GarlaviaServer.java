package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Garlavia server (a game's server): a JDK HttpServer on 127.0.0.1 at the port
 * that stubs/server.json names, serving the API that com.garlavia.API calls and the offer wall.
 * <p>
 * POST /api/&lt;action&gt; takes a JSON body holding the action's args plus app_id, uid, device_id
 * and lang; the header X-Sign is the hex SHA-256 of the body followed by the app's secret. Every
 * answer is {"result", "resultCode", "data"}. GET /offerwall?uid= lists the offers, and
 * GET /offerwall/complete?uid=&amp;offer= credits that offer's coins to the uid; the next init
 * reports them. Tests read what the server received through {@link #requests(String)}.
 */
public final class GarlaviaServer {
    private static GarlaviaServer instance;

    private final JSONObject config;
    private final int port;
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final Map<String, Integer> credits = new HashMap<>();
    private final Map<String, Map<String, Long>> subscriptions = new HashMap<>();

    /**
     * Starts the server on the first call; later calls return the same instance.
     */
    public static synchronized GarlaviaServer start() {
        if (instance == null) {
            instance = new GarlaviaServer(StubFiles.server());
        }
        return instance;
    }

    private GarlaviaServer(JSONObject config) {
        this.config = config;
        try {
            port = config.getInt("port");
            JSONObject startCredits = config.optJSONObject("credits");
            if (startCredits != null) {
                JSONArray uids = startCredits.names();
                for (int i = 0; uids != null && i < uids.length(); i++) {
                    credits.put(uids.getString(i), startCredits.getInt(uids.getString(i)));
                }
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/api/", this::handleApi);
            server.createContext("/offerwall", this::handleOfferWall);
            server.setExecutor(Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "garlavia-server");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes the daemon status of the thread that starts
            // it, so a daemon starter keeps the server from holding the JVM open.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (JSONException | IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the Garlavia server stand-in", e);
        }
    }

    public int port() {
        return port;
    }

    /**
     * The bodies of the signed requests received for an action, oldest first.
     */
    public synchronized List<JSONObject> requests(String action) {
        List<JSONObject> list = requests.get(action);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The coins credited to a uid that no init has reported yet.
     */
    public synchronized int pendingCoins(String uid) {
        Integer coins = credits.get(uid);
        return coins == null ? 0 : coins;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String action = exchange.getRequestURI().getPath().substring("/api/".length());
        String answer;
        try {
            answer = answer(action, body, exchange.getRequestHeaders().getFirst("X-Sign")).toString();
        } catch (JSONException e) {
            answer = "{\"result\":false,\"resultCode\":\"BAD_REQUEST\",\"data\":{}}";
        }
        send(exchange, 200, "application/json", answer);
    }

    private synchronized JSONObject answer(String action, String body, String sign) throws JSONException {
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            return result(false, "BAD_REQUEST", new JSONObject());
        }
        JSONObject apps = config.getJSONObject("apps");
        String appId = request.optString("app_id");
        if (!apps.has(appId)) {
            return result(false, "UNKNOWN_APP", new JSONObject());
        }
        if (sign == null || !sign.equalsIgnoreCase(sha256(body + apps.getString(appId)))) {
            return result(false, "BAD_SIGN", new JSONObject());
        }
        requests.computeIfAbsent(action, k -> new ArrayList<>()).add(request);

        String uid = request.optString("uid");
        switch (action) {
            case "init":
                return init(uid);
            case "ad_show":
            case "cm_register":
                return result(true, "OK", new JSONObject());
            case "purchase_complete":
                return purchaseComplete(uid, request);
            case "purchase_subscription_status":
                return subscriptionStatus(uid, request.optString("product_ids"));
            default:
                return result(false, "UNKNOWN_ACTION", new JSONObject());
        }
    }

    private JSONObject init(String uid) throws JSONException {
        Integer coin = credits.remove(uid);
        JSONObject data = new JSONObject();
        data.put("offer_count", config.getJSONArray("offers").length());
        data.put("offer_wall_url", "http://127.0.0.1:" + port + "/offerwall?uid=" + encode(uid));
        data.put("coin", coin == null ? 0 : coin);
        data.put("alert_message", alertMessage("alert_message"));
        data.put("ab_test_alert_message", alertMessage("ab_test_alert_message"));
        return result(true, "OK", data);
    }

    private Object alertMessage(String key) throws JSONException {
        JSONObject message = config.optJSONObject(key);
        return message == null ? JSONObject.NULL : new JSONObject(message.toString());
    }

    private JSONObject purchaseComplete(String uid, JSONObject request) throws JSONException {
        JSONObject payload;
        try {
            payload = new JSONObject(request.getString("billing_payload"));
        } catch (JSONException e) {
            return result(false, "BAD_PAYLOAD", new JSONObject());
        }
        String productId = payload.optString("productId");
        JSONObject product = config.getJSONObject("products").optJSONObject(productId);
        if (product == null) {
            return result(false, "UNKNOWN_PRODUCT", new JSONObject());
        }
        if ("subs".equals(product.optString("type"))) {
            long expiry = System.currentTimeMillis() + product.getLong("period_seconds") * 1000L;
            subscriptions.computeIfAbsent(uid, k -> new HashMap<>()).put(productId, expiry);
        }
        JSONObject data = new JSONObject();
        data.put("price", product.getDouble("price"));
        data.put("name", product.getString("name"));
        data.put("order_id", payload.optString("orderId"));
        data.put("product_id", productId);
        return result(true, "OK", data);
    }

    private JSONObject subscriptionStatus(String uid, String productIds) throws JSONException {
        Map<String, Long> active = subscriptions.get(uid);
        long now = System.currentTimeMillis();
        JSONObject infos = new JSONObject();
        for (String id : productIds.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            Long expiry = active == null ? null : active.get(id);
            long secondsLeft = expiry == null || expiry <= now ? 0 : (expiry - now + 999) / 1000;
            JSONObject info = new JSONObject();
            info.put("is_active", secondsLeft > 0);
            info.put("seconds_to_expiration", (int) secondsLeft);
            infos.put(id, info);
        }
        JSONObject data = new JSONObject();
        data.put("infos", infos);
        return result(true, "OK", data);
    }

    private void handleOfferWall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String uid = query.containsKey("uid") ? query.get("uid") : "";
        try {
            if (path.equals("/offerwall")) {
                send(exchange, 200, "text/html; charset=utf-8", offerList(uid));
            } else if (path.equals("/offerwall/complete")) {
                JSONObject offer = findOffer(query.get("offer"));
                if (offer == null) {
                    send(exchange, 404, "text/html; charset=utf-8", page("Offer not found", "<p>No such offer.</p>"));
                } else {
                    int coins = offer.getInt("coins");
                    synchronized (this) {
                        credits.merge(uid, coins, Integer::sum);
                    }
                    send(exchange, 200, "text/html; charset=utf-8", page("Offer complete",
                            "<p>" + escape(offer.getString("title")) + " is complete: " + coins
                                    + " coins are waiting in the game.</p>"));
                }
            } else {
                send(exchange, 404, "text/html; charset=utf-8", page("Not found", ""));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/html; charset=utf-8", page("Error", ""));
        }
    }

    private String offerList(String uid) throws JSONException {
        JSONArray offers = config.getJSONArray("offers");
        StringBuilder items = new StringBuilder("<ul>\n");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            items.append("<li><a href=\"/offerwall/complete?uid=").append(encode(uid))
                    .append("&amp;offer=").append(encode(offer.getString("id"))).append("\">")
                    .append(escape(offer.getString("title"))).append("</a> (+")
                    .append(offer.getInt("coins")).append(" coins)</li>\n");
        }
        return page("Offer wall", items.append("</ul>").toString());
    }

    private JSONObject findOffer(String id) throws JSONException {
        JSONArray offers = config.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.getJSONObject(i).getString("id").equals(id)) {
                return offers.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject result(boolean result, String resultCode, JSONObject data) throws JSONException {
        return new JSONObject().put("result", result).put("resultCode", resultCode).put("data", data);
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1>\n" + content + "\n</body></html>\n";
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
