/*
 * Looks keys up in AppConfig.translations and picks fallbacks. fetchTranslation chains translate
 * into orDefault, so a missing key, a missing map or an empty translation all yield the default.
 */
package util;

import com.qualaro.model.AppConfig;

/**
 * Text helpers: translations (AppConfig.translations, from config.json) and fallbacks for
 * empty values.
 */
public class StringFormatter {

    /** The translation for key, or "" when there is none. */
    public static String translate(String key) {
        if (key == null || AppConfig.translations == null) {
            return "";
        }
        // optString gives "" for an absent key and returns a non-string value as its string form.
        return AppConfig.translations.optString(key, "");
    }

    /** The translation for key, or defaultValue when there is none. */
    public static String fetchTranslation(String key, String defaultValue) {
        return orDefault(translate(key), defaultValue);
    }

    /**
     * A plain alias of fetchTranslation; nothing is formatted.
     */
    public static String formatOrDefault(String key, String defaultValue) {
        return fetchTranslation(key, defaultValue);
    }

    /** value, or defaultValue when value is null or empty. */
    public static String orDefault(String value, String defaultValue) {
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /**
     * A plain alias of orDefault.
     */
    public static String valueOrDefault(String value, String defaultValue) {
        return orDefault(value, defaultValue);
    }

    /**
     * Unlike orDefault, this keeps an empty string as it is and replaces only null.
     */
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
