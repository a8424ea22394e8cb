/*
 * Stand-in for the shop backend's review and loyalty endpoints (stub server, see StubServer).
 * POST /api/reviews: refuses a review missing a field of reviews.required_fields, or with a photo
 * that is not a PNG data URI (422, {"status":"error","message":...}); otherwise stores it under
 * reviews.received and answers success. GET /api/loyalty/points?email=&event=: the points of
 * reviews.loyalty_points[event].
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class ReviewRoutes {
    private static final String PNG_PREFIX = "data:image/png;base64,";

    static MockResponse handle(RecordedRequest req, JsonObject data) {
        HttpUrl url = req.getRequestUrl();
        JsonObject reviews = data.getAsJsonObject("reviews");
        if (url == null || reviews == null) return null;
        String path = url.encodedPath();
        if (path.equals("/api/reviews") && "POST".equals(req.getMethod())) {
            return postReview(JsonParser.parseString(req.getBody().clone().readUtf8()).getAsJsonObject(), reviews);
        }
        if (path.equals("/api/loyalty/points") && "GET".equals(req.getMethod())) {
            String email = url.queryParameter("email");
            String event = url.queryParameter("event");
            JsonObject points = reviews.getAsJsonObject("loyalty_points");
            if (email == null || email.isEmpty()) return error(422, "Missing field: email");
            if (event == null || !points.has(event)) return error(404, "Unknown loyalty event: " + event);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.addProperty("email", email);
            answer.addProperty("event", event);
            answer.addProperty("points", points.get(event).getAsInt());
            return StubServer.json(200, answer.toString());
        }
        return null;
    }

    private static MockResponse postReview(JsonObject review, JsonObject reviews) {
        for (JsonElement field : reviews.getAsJsonArray("required_fields")) {
            String name = field.getAsString();
            if (!review.has(name) || review.get(name).isJsonNull() || review.get(name).getAsString().trim().isEmpty()) {
                return error(422, "Missing field: " + name);
            }
        }
        if (review.has("images")) {
            for (JsonElement image : review.getAsJsonArray("images")) {
                if (!isPngDataUri(image.getAsString())) return error(422, "Photos must be PNG data URIs");
            }
        }
        JsonArray received = reviews.getAsJsonArray("received");
        synchronized (received) {
            received.add(review);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.addProperty("message", "Review received");
            answer.addProperty("id", received.size());
            return StubServer.json(200, answer.toString());
        }
    }

    private static boolean isPngDataUri(String uri) {
        if (!uri.startsWith(PNG_PREFIX)) return false;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(uri.substring(PNG_PREFIX.length()));
            return bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static MockResponse error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "error");
        answer.addProperty("message", message);
        return StubServer.json(status, answer.toString());
    }
}
