/*
 * Writes each event to Logcat under one tag and sends it nowhere else.
 */
package analytics;

import android.util.Log;

import logs.LogLevel;
import trackers.TrackerType;

/** Analytics events; no tracking service is connected, so each event goes to the log. */
public class Analytics {
    private static final String TAG = "Analytics";

    /** An event with a parameter and its value, e.g. ADD_TO_CART, PAGE, "my_order". */
    public static void trackEvent(String event, String param, String value) {
        // Logged at info priority, e.g. "add_to_cart page=my_order".
        Log.i(TAG, event + " " + param + "=" + value);
    }

    public static void logEvent(String feature, String action, int count, boolean isError, String message,
                                String extra1, String extra2, String extra3, String extra4, String extra5,
                                LogLevel level, TrackerType tracker) {
        // Always written at error priority whatever level is passed; level and tracker appear only
        // as text, and null extras print as "null".
        Log.e(TAG, level + " " + tracker + " " + feature + " " + action + " " + count + " error=" + isError + " " + message
                + " " + extra1 + " " + extra2 + " " + extra3 + " " + extra4 + " " + extra5);
    }
}
