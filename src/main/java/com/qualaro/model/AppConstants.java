/*
 * Process-wide values read by the UI and delivery code: two fixed values, plus public static
 * fields that AppConfig.apply overwrites from the config file. Anything read before the
 * application's onCreate has run sees the defaults below.
 */
package com.qualaro.model;

import android.graphics.Typeface;

import org.json.JSONObject;

/**
 * App-wide constants; the configurable ones are filled from assets/config.json by AppConfig.load.
 */
public class AppConstants {
    public static final String EMPTY_STRING = "";
    public static final Typeface TYPEFACE_DEFAULT = Typeface.DEFAULT;

    public static String APP_ID = "";
    public static String ACCENT_COLOR = "#2E7D32";
    public static String PRIMARY_TEXT_COLOR = "#212121";
    public static String BUY_BUTTON_COLOR = "#1565C0";
    /**
     * This and REVIEW_STAR_COLOR stay "" unless the config file gives them a value, unlike the
     * three colors above.
     */
    public static String PRIMARY_BUTTON_TEXT_COLOR = "";
    public static String REVIEW_STAR_COLOR = "";

    /** The addon config (delivery_options: flags, config, options, ...), from config.json "addon_config". */
    public static JSONObject ADD_ON_CONFIG = new JSONObject();
    /** Written by DeliveryOptionsManager from delivery_options.flags.should_use_store_address. */
    public static boolean SHOULD_USE_STORE_ADDRESS = false;
}
