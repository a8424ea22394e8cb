/*
 * Stand-in for the shop backend's zipcode check (POST /api/zipcodes/check), part of the stub
 * server. The answer is computed from the "zipcodes" key of stubs/data.json: a served zipcode
 * gives 200 {"status":"success","message":...}; any other gives 422 with
 * {"status":"error","message":...}.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class ZipcodeRoutes {
    static MockResponse handle(RecordedRequest req, JsonObject data) {
        if (!"POST".equals(req.getMethod()) || !req.getRequestUrl().encodedPath().equals("/api/zipcodes/check")) {
            return null;
        }
        JsonObject zipcodes = data.getAsJsonObject("zipcodes");
        String zipcode = JsonParser.parseString(req.getBody().clone().readUtf8()).getAsJsonObject().get("zipcode").getAsString().trim();
        for (JsonElement served : zipcodes.getAsJsonArray("served")) {
            if (served.getAsString().equalsIgnoreCase(zipcode)) {
                return answer(200, "success", message(zipcodes, "success_message", zipcode));
            }
        }
        return answer(422, "error", message(zipcodes, "failure_message", zipcode));
    }

    private static String message(JsonObject zipcodes, String key, String zipcode) {
        return zipcodes.get(key).getAsString().replace("{{zipcode}}", zipcode);
    }

    private static MockResponse answer(int code, String status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        return StubServer.json(code, body.toString());
    }
}
