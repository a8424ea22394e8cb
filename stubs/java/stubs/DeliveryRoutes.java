/*
 * Stand-in for the delivery (Zapiet-style) API: paths under /delivery/, every answer computed from
 * the "delivery" key of stubs/data.json (locations with zipcodes, centre and radius, weekday time
 * slots and disabled dates; pickup stores with address, slots, blackout weekdays and disabled dates).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class DeliveryRoutes {
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    static MockResponse handle(RecordedRequest req, JsonObject data) {
        String path = req.getRequestUrl().encodedPath();
        if (!path.startsWith("/delivery/")) return null;
        JsonObject delivery = data.getAsJsonObject("delivery");
        String[] parts = path.substring("/delivery/".length()).split("/");
        boolean post = "POST".equals(req.getMethod());

        if (post && path.equals("/delivery/search/zipcode")) {
            String zipcode = body(req).has("zipcode") ? body(req).get("zipcode").getAsString().trim() : "";
            for (JsonElement e : delivery.getAsJsonArray("locations")) {
                for (JsonElement z : e.getAsJsonObject().getAsJsonArray("zipcodes")) {
                    if (z.getAsString().equalsIgnoreCase(zipcode)) return ok(slots(e.getAsJsonObject()));
                }
            }
            return error(422, zipcode.isEmpty() ? "Please enter a zipcode." : "Sorry, we do not deliver to " + zipcode + ".");
        }
        if (post && path.equals("/delivery/search/location")) {
            JsonObject body = body(req);
            if (!body.has("lat") || !body.has("lng")) return error(422, "Please choose an address.");
            double lat = body.get("lat").getAsDouble(), lng = body.get("lng").getAsDouble();
            for (JsonElement e : delivery.getAsJsonArray("locations")) {
                JsonObject loc = e.getAsJsonObject();
                if (distanceKm(lat, lng, loc.get("lat").getAsDouble(), loc.get("lng").getAsDouble()) <= loc.get("radius_km").getAsDouble()) {
                    return ok(slots(loc));
                }
            }
            return error(422, "Sorry, we do not deliver to this address.");
        }
        if (post && path.equals("/delivery/stores")) {
            JsonObject answer = new JsonObject();
            answer.add("stores", delivery.get("stores"));
            return ok(answer);
        }
        if (!post && parts.length == 3 && parts[0].equals("stores")) {
            JsonObject store = find(delivery.getAsJsonArray("stores"), parts[1]);
            if (store == null) return error(404, "Store not found.");
            if (parts[2].equals("time_slots")) {
                JsonObject answer = slots(store);
                answer.add("slot_settings", store.get("slot_settings"));
                return ok(answer);
            }
            if (parts[2].equals("disabled_dates")) return ok(dates(store));
        }
        if (!post && parts.length == 3 && parts[0].equals("locations") && parts[2].equals("disabled_dates")) {
            JsonObject loc = find(delivery.getAsJsonArray("locations"), parts[1]);
            if (loc == null) return error(404, "Location not found.");
            return ok(dates(loc));
        }
        return null;
    }

    private static JsonObject body(RecordedRequest req) {
        try {
            return JsonParser.parseString(req.getBody().clone().readUtf8()).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The location's weekday slots as a list of {day, times, location_id}, plus its override. */
    private static JsonObject slots(JsonObject place) {
        JsonObject answer = new JsonObject();
        answer.add("location_id", place.get("location_id") != null ? place.get("location_id") : place.get("id"));
        JsonArray list = new JsonArray();
        JsonObject weekly = place.getAsJsonObject("time_slots");
        for (String day : DAYS) {
            if (!weekly.has(day)) continue;
            list.add(slot(day, weekly.get(day), answer.get("location_id")));
        }
        answer.add("time_slots", list);
        if (place.has("override")) {
            JsonObject o = place.getAsJsonObject("override");
            JsonObject slot = slot(o.get("day").getAsString(), o.get("times"), answer.get("location_id"));
            slot.add("date", o.get("date"));
            answer.add("override_slot", slot);
        }
        return answer;
    }

    private static JsonObject slot(String day, JsonElement times, JsonElement locationId) {
        JsonObject slot = new JsonObject();
        slot.addProperty("day", day);
        slot.add("times", times);
        slot.add("location_id", locationId);
        return slot;
    }

    private static JsonObject dates(JsonObject place) {
        JsonObject answer = new JsonObject();
        answer.add("dates", place.get("disabled_dates"));
        return answer;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static MockResponse ok(JsonObject body) {
        return StubServer.json(200, body.toString());
    }

    private static MockResponse error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return StubServer.json(status, body.toString());
    }
}
