/*
 * Stand-in for the shop backend's order endpoints (part of the stub server, see StubServer):
 *   GET /api/customers/{customerId}/orders -> {"orders": [...]}, the customer's orders without line items
 *   GET /api/orders/{orderId}             -> {"order": {...}} with its line items, or 404
 * computed from the "orders" key of stubs/data.json.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class OrderRoutes {
    static MockResponse handle(RecordedRequest req, JsonObject data) {
        String path = req.getRequestUrl().encodedPath();
        if (!"GET".equals(req.getMethod())) return null;
        JsonArray all = data.getAsJsonObject("orders").getAsJsonArray("list");
        String[] parts = path.split("/");
        if (parts.length == 5 && path.startsWith("/api/customers/") && parts[4].equals("orders")) {
            JsonArray orders = new JsonArray();
            for (JsonElement e : all) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("customer_id").getAsString().equals(parts[3])) {
                    JsonObject row = order.deepCopy();
                    row.remove("line_items");
                    orders.add(row);
                }
            }
            JsonObject body = new JsonObject();
            body.add("orders", orders);
            return StubServer.json(200, body.toString());
        }
        if (parts.length == 4 && path.startsWith("/api/orders/")) {
            for (JsonElement e : all) {
                if (e.getAsJsonObject().get("id").getAsString().equals(parts[3])) {
                    JsonObject body = new JsonObject();
                    body.add("order", e);
                    return StubServer.json(200, body.toString());
                }
            }
            return StubServer.json(404, "{\"message\":\"Order not found\"}");
        }
        return null;
    }
}
