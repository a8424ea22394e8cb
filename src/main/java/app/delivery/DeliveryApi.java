/*
 * Builds JSON POST or plain GET requests for delivery lookups, sends them on one shared HTTP
 * client and turns each answer into a typed result with a parser. Every public fetch goes through
 * post or get, which resolve the path against the configured base, and then through send, which
 * picks success or error from the HTTP status and the outcome of the parse. Search, store and
 * store-slot calls all parse into SearchResult, whose lists stay empty when the answer lacks them,
 * while disabled-date calls parse into DisabledDates. Each request ends in exactly one callback.
 */
package app.delivery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.qualaro.model.AppConfig;
import com.qualaro.model.DisabledDates;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callbacks.Callback;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the delivery (Zapiet-style) API at AppConfig.deliveryApiBaseUrl, paths under
 * /delivery/. Requests run in the background; callbacks come back on the main thread. A refusal
 * from the server gives its message, any other failure "generic".
 */
public class DeliveryApi {

    /** Day format of the API (slot override dates, disabled dates). */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Content type of every POST body.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client for all requests, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Every callback is posted through this handler, so callers may touch views directly.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The times offered on one weekday ("monday" ... "sunday") at one location. */
    public static class TimeSlot {
        /**
         * Package-private fields are filled only by parseTimeSlot and read through the getters.
         */
        String day;
        List<String> times = new ArrayList<>();
        int locationId;

        public String getDay() {
            return day;
        }

        public List<String> getTimes() {
            return times;
        }

        public int getLocationId() {
            return locationId;
        }
    }

    /** A pickup store. */
    public static class Store {
        public String storeId, company, address1, address2, city, province, postalCode, country;
        public int locationId;
        /**
         * Day names exactly as the server sends them; isBlackoutDay compares them
         * case-sensitively.
         */
        public List<String> blackoutDays = new ArrayList<>();

        public int getLocationId() {
            return locationId;
        }

        public String getCompany() {
            return company;
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public String getZipcode() {
            return postalCode;
        }

        public String getCountry() {
            return country;
        }
    }

    /** A search answer: the location's slots (local delivery) or the store list (pickup). */
    public static class SearchResult {
        /**
         * 0 when the answer has no location_id, because optInt falls back to 0.
         */
        public int locationId;
        public List<TimeSlot> timeSlots = new ArrayList<>();
        /** Replaces the weekday slot on overrideDate only; null when there is none. */
        public TimeSlot overrideSlot;
        /**
         * Set together with overrideSlot, parsed from the override's "date" with DATE_FORMAT.
         */
        public Date overrideDate;
        /**
         * Raw settings object passed through unparsed; null when absent.
         */
        public JSONObject slotSettings;
        public List<Store> stores = new ArrayList<>();
    }

    /**
     * Turns the JSON of a successful response into a result; any exception it throws makes send
     * report "generic".
     */
    private interface Parser<T> {
        T parse(JSONObject json) throws Exception;
    }

    /**
     * 1 gives "delivery", 2 gives "pickup", and any other value, such as 0 or -1, gives
     * "shipping".
     */
    public static String getCheckoutMethod(int mode) {
        if (mode == 1) return "delivery";
        if (mode == 2) return "pickup";
        return "shipping";
    }

    /**
     * Exact list match, so "Monday" does not match a stored "monday".
     */
    public static boolean isBlackoutDay(Store store, String day) {
        return store.blackoutDays.contains(day);
    }

    public static void searchByZipcode(Context context, String zipcode, Callback<SearchResult> callback, JSONArray cartItems) {
        JSONObject body = new JSONObject();
        // A put that throws is ignored, and the request still goes out with whatever keys were set
        // before it.
        try {
            body.put("zipcode", zipcode);
            body.put("cart", cartItems);
        } catch (Exception ignored) {
        }
        // All searches share parseSearchResult; which lists end up filled depends only on what the
        // server returns.
        post("delivery/search/zipcode", body, DeliveryApi::parseSearchResult, callback);
    }

    public static void searchByLocation(Context context, LatLng latLng, Callback<SearchResult> callback, JSONArray cartItems) {
        JSONObject body = new JSONObject();
        try {
            body.put("lat", latLng.latitude);
            body.put("lng", latLng.longitude);
            body.put("cart", cartItems);
        } catch (Exception ignored) {
        }
        post("delivery/search/location", body, DeliveryApi::parseSearchResult, callback);
    }

    public static void fetchStores(Callback<SearchResult> callback, int page, JSONArray cartItems) {
        JSONObject body = new JSONObject();
        try {
            // The page number is passed through unchanged; paging is left to the server.
            body.put("page", page);
            body.put("cart", cartItems);
        } catch (Exception ignored) {
        }
        post("delivery/stores", body, DeliveryApi::parseSearchResult, callback);
    }

    /**
     * GET with the store id as a path segment; the answer is parsed like a search.
     */
    public static void fetchStoreTimeSlots(Context context, String storeId, Callback<SearchResult> callback) {
        get("delivery/stores/" + storeId + "/time_slots", DeliveryApi::parseSearchResult, callback);
    }

    public static void fetchPickupDisabledDates(Callback<DisabledDates> callback, String storeId) {
        get("delivery/stores/" + storeId + "/disabled_dates", DeliveryApi::parseDisabledDates, callback);
    }

    public static void fetchDeliveryDisabledDates(Callback<DisabledDates> callback, int locationId) {
        get("delivery/locations/" + locationId + "/disabled_dates", DeliveryApi::parseDisabledDates, callback);
    }

    private static <T> void post(String path, JSONObject body, Parser<T> parser, Callback<T> callback) {
        // Resolves relative to the base, so a base path of /api/ gives /api/delivery/stores, while
        // /api without the trailing slash gives /delivery/stores. HttpUrl.get throws on a
        // malformed base on the caller's thread, before anything is queued.
        HttpUrl url = HttpUrl.get(AppConfig.deliveryApiBaseUrl).resolve(path);
        // The body is sent as the JSON text, encoded as UTF-8.
        send(new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build(), parser, callback);
    }

    private static <T> void get(String path, Parser<T> parser, Callback<T> callback) {
        HttpUrl url = HttpUrl.get(AppConfig.deliveryApiBaseUrl).resolve(path);
        send(new Request.Builder().url(url).get().build(), parser, callback);
    }

    private static <T> void send(Request request, Parser<T> parser, Callback<T> callback) {
        // enqueue runs the call on the client's dispatcher threads, so both methods below run off
        // the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as timeouts or no connection always give "generic", and
                // the exception is dropped.
                mainHandler.post(() -> callback.onError("generic"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays "generic" unless a non-2xx answer carries a non-empty "message".
                String error = "generic";
                T result = null;
                try {
                    // A body that is not a JSON object, even on a 2xx status, throws here and ends
                    // up as "generic".
                    JSONObject json = new JSONObject(response.body().string());
                    if (response.isSuccessful()) {
                        // Exceptions from the parser also land in the catch below, leaving result
                        // null.
                        result = parser.parse(json);
                    } else if (json.optString("message").length() > 0) {
                        error = json.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the connection is released even when reading or parsing
                    // throws.
                    response.close();
                }
                // Effectively final copies for the lambda that runs on the main thread.
                final T done = result;
                final String message = error;
                mainHandler.post(() -> {
                    // The outcome is decided by the result alone; the parsers here never return
                    // null, so a parse that completes always gives onSuccess.
                    if (done != null) callback.onSuccess(done);
                    else callback.onError(message);
                });
            }
        });
    }

    /**
     * Optional parts fall back to 0, null or empty lists, but required keys use get methods, so
     * one store without "id" or one slot without "times" fails the whole answer.
     */
    private static SearchResult parseSearchResult(JSONObject json) throws Exception {
        SearchResult result = new SearchResult();
        result.locationId = json.optInt("location_id");
        JSONArray slots = json.optJSONArray("time_slots");
        // The null check in the condition makes a missing array give an empty list.
        for (int i = 0; slots != null && i < slots.length(); i++) {
            result.timeSlots.add(parseTimeSlot(slots.getJSONObject(i)));
        }
        JSONObject override = json.optJSONObject("override_slot");
        if (override != null) {
            result.overrideSlot = parseTimeSlot(override);
            // A date that does not match yyyy-MM-dd throws ParseException and discards the whole
            // result.
            result.overrideDate = DATE_FORMAT.parse(override.getString("date"));
        }
        result.slotSettings = json.optJSONObject("slot_settings");
        JSONArray stores = json.optJSONArray("stores");
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject s = stores.getJSONObject(i);
            Store store = new Store();
            store.storeId = s.getString("id");
            store.locationId = s.optInt("location_id");
            // optString gives "" for missing keys; StoreAdapter calls length() on these strings.
            store.company = s.optString("company");
            store.address1 = s.optString("address1");
            store.address2 = s.optString("address2");
            store.city = s.optString("city");
            store.province = s.optString("province");
            store.postalCode = s.optString("postal_code");
            store.country = s.optString("country");
            JSONArray blackout = s.optJSONArray("blackout_days");
            for (int j = 0; blackout != null && j < blackout.length(); j++) {
                store.blackoutDays.add(blackout.getString(j));
            }
            result.stores.add(store);
        }
        return result;
    }

    /**
     * "day" and "times" are required; location_id defaults to 0.
     */
    private static TimeSlot parseTimeSlot(JSONObject json) throws Exception {
        TimeSlot slot = new TimeSlot();
        slot.day = json.getString("day");
        slot.locationId = json.optInt("location_id");
        JSONArray times = json.getJSONArray("times");
        for (int i = 0; i < times.length(); i++) {
            slot.times.add(times.getString(i));
        }
        return slot;
    }

    /**
     * "dates" is required; each entry is kept as the server's string and not parsed.
     */
    private static DisabledDates parseDisabledDates(JSONObject json) throws Exception {
        DisabledDates dates = new DisabledDates();
        JSONArray list = json.getJSONArray("dates");
        for (int i = 0; i < list.length(); i++) {
            dates.dates.add(list.getString(i));
        }
        return dates;
    }
}
