/*
 * Keeps the whole cart as one JSON list under a single preferences key. Every read parses the full
 * list, and every add reads the list, appends to it and writes it back. The Gson instance writes
 * JSONObject fields such as customAttributes as their JSON text and parses them back, turning text
 * that won't parse into an empty object.
 */
package cart;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;
import com.qualaro.model.CartItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart kept on the device: its lines are saved as JSON in SharedPreferences, so every
 * CartManager made with any context sees the same cart.
 */
public class CartManager {
    private static final String PREFS_NAME = "cart";
    private static final String KEY_ITEMS = "items";

    // org.json objects are stored as their JSON text.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, (JsonSerializer<JSONObject>) (src, type, ctx) ->
                    new JsonPrimitive(src.toString()))
            .registerTypeAdapter(JSONObject.class, (JsonDeserializer<JSONObject>) (json, type, ctx) -> {
                try {
                    return new JSONObject(json.getAsString());
                } catch (Exception e) {
                    return new JSONObject();
                }
            })
            .create();

    private final SharedPreferences prefs;

    public CartManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<CartItem> getItems() {
        String json = prefs.getString(KEY_ITEMS, null);
        // With no saved cart yet, this returns a new modifiable list, so addItem can append to it.
        if (json == null) {
            return new ArrayList<>();
        }
        List<CartItem> items = GSON.fromJson(json, new TypeToken<List<CartItem>>() {}.getType());
        // Gson gives null for a stored JSON null literal, and that case also becomes an empty
        // list.
        return items == null ? new ArrayList<>() : items;
    }

    public void addItem(CartItem item) {
        List<CartItem> items = getItems();
        // Lines are not merged, so adding the same variant twice stores two lines.
        items.add(item);
        save(items);
    }

    public void clear() {
        save(new ArrayList<>());
    }

    private void save(List<CartItem> items) {
        // commit writes synchronously, so a getItems call right after this sees the new list.
        prefs.edit().putString(KEY_ITEMS, GSON.toJson(items)).commit();
    }
}
