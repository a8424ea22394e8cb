/*
 * Holds the app's settings as mutable static fields and fills them from the bundled config asset.
 * load reads the whole file as UTF-8 text, and apply then copies the known keys into AppConfig and
 * AppConstants. Each key falls back to the field's current value, so a second load only overwrites
 * keys present in the file. Because every field is static, the values last for the whole process.
 */
package com.qualaro.model;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * App settings read from assets/config.json when the application starts. Tests may set the
 * fields directly (e.g. apiBaseUrl / deliveryApiBaseUrl to the stub server's URL).
 */
public class AppConfig {
    private static final String CONFIG_FILE = "config.json";

    /**
     * Empty until a load succeeds. If the asset is missing or unreadable, load throws and these
     * keep their defaults.
     */
    public static String apiBaseUrl = "";
    public static String deliveryApiBaseUrl = "";
    public static JSONObject addonConfigJson = new JSONObject();
    /** Translation key -> text; read by StringFormatter and LabelStrings. */
    public static JSONObject translations = new JSONObject();
    public static String currencySymbol = "$";

    public static boolean zapietDeliveryOptionsEnabled = false;
    public static boolean instorePickupLocalDeliveryEnabled = false;
    public static boolean reorderEnabled = false;
    public static boolean textZipcodeEnabled = false;
    public static boolean writeReviewImageEnabled = false;
    public static boolean loyaltyProgramEnabled = false;

    /**
     * Reads assets/config.json into AppConfig and AppConstants. A missing key keeps the field's
     * current value.
     */
    public static void load(Context context) throws Exception {
        // Throws if the asset does not exist. MyApplicationKt catches this and reports it.
        InputStream in = context.getAssets().open(CONFIG_FILE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4 KB at a time until read returns -1 at end of stream, so a file of any size is
        // read whole.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        // Text that is not a JSON object makes the JSONObject constructor throw, and then apply
        // never runs, so no field changes.
        apply(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
    }

    private static void apply(JSONObject json) throws Exception {
        // The fallback is used only when the key is absent. A value that is present, even "",
        // replaces the field.
        apiBaseUrl = json.optString("api_base_url", apiBaseUrl);
        deliveryApiBaseUrl = json.optString("delivery_api_base_url", deliveryApiBaseUrl);
        currencySymbol = json.optString("currency_symbol", currencySymbol);
        // getJSONObject throws if addon_config is present but is not an object. apply then stops,
        // with the three strings above already set.
        if (json.has("addon_config")) {
            // Two separate objects: the delivery manager reads both and may change neither.
            addonConfigJson = new JSONObject(json.getJSONObject("addon_config").toString());
            AppConstants.ADD_ON_CONFIG = new JSONObject(json.getJSONObject("addon_config").toString());
        }
        if (json.has("translations")) {
            // Unlike addon_config, this keeps the parsed object itself rather than a copy.
            translations = json.getJSONObject("translations");
        }

        // optJSONObject gives null when flags is absent or is not an object, and then every flag
        // keeps its value.
        JSONObject flags = json.optJSONObject("flags");
        if (flags != null) {
            // optBoolean also accepts the strings "true" and "false" in any case. Any other value
            // leaves the flag unchanged.
            zapietDeliveryOptionsEnabled = flags.optBoolean("zapietDeliveryOptionsEnabled", zapietDeliveryOptionsEnabled);
            instorePickupLocalDeliveryEnabled = flags.optBoolean("instorePickupLocalDeliveryEnabled", instorePickupLocalDeliveryEnabled);
            reorderEnabled = flags.optBoolean("reorderEnabled", reorderEnabled);
            textZipcodeEnabled = flags.optBoolean("textZipcodeEnabled", textZipcodeEnabled);
            writeReviewImageEnabled = flags.optBoolean("writeReviewImageEnabled", writeReviewImageEnabled);
            loyaltyProgramEnabled = flags.optBoolean("loyaltyProgramEnabled", loyaltyProgramEnabled);
        }

        AppConstants.APP_ID = json.optString("app_id", AppConstants.APP_ID);
        JSONObject colors = json.optJSONObject("colors");
        if (colors != null) {
            // Colors stay as the text from the file. Nothing here checks that they parse as
            // colors.
            AppConstants.ACCENT_COLOR = colors.optString("accent_color", AppConstants.ACCENT_COLOR);
            AppConstants.PRIMARY_TEXT_COLOR = colors.optString("primary_text_color", AppConstants.PRIMARY_TEXT_COLOR);
            AppConstants.BUY_BUTTON_COLOR = colors.optString("buy_button_color", AppConstants.BUY_BUTTON_COLOR);
            AppConstants.PRIMARY_BUTTON_TEXT_COLOR = colors.optString("primary_button_text_color", AppConstants.PRIMARY_BUTTON_TEXT_COLOR);
            AppConstants.REVIEW_STAR_COLOR = colors.optString("review_star_color", AppConstants.REVIEW_STAR_COLOR);
        }
    }
}
