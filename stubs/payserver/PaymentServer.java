// Stand-in for the publisher's payment server: a small HTTP server on 127.0.0.1 that serves the two paths of
// Constants. Order create gives a new order id (code 0), or a code other than 0 with a msg when a field it needs is
// missing or amount is not a number; purchase answers code 0 only for a billno that it issued. Each request body is
// kept in requests, in the order received.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentServer {
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mg-payment/api/order/create", exchange -> answer(exchange, true));
        server.createContext("/mg-payment/tencent/order/purchase", exchange -> answer(exchange, false));
        server.start();
    }

    /** This server's URL for the path of the given URL. */
    public String url(String original) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + original.replaceFirst("^https?://[^/]+", "");
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean create) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            String error = create ? createOrder(request, reply) : purchase(request);
            reply.put("code", error == null ? 0 : 1);
            if (error != null) {
                reply.put("msg", error);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String createOrder(JSONObject request, JSONObject reply) throws JSONException {
        for (String field : new String[]{"gameCode", "channelCode", "amount", "productId", "roleId"}) {
            if (request.optString(field).isEmpty()) {
                return "missing " + field;
            }
        }
        if (!request.optString("amount").matches("\\d+")) {
            return "amount is not a number";
        }
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.add(orderId);
        reply.put("data", orderId);
        return null;
    }

    private String purchase(JSONObject request) {
        return orders.contains(request.optString("billno")) ? null : "unknown billno";
    }
}
