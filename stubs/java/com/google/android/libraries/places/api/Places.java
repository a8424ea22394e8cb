/*
 * Stand-in for Google Places' Places (com.google.android.libraries.places is not served here):
 * only the set-up calls the app makes; the key is kept and not used.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    public static void initialize(Context context, String key) {
        // Only the key is kept here; no Places client is set up, as the library's initialize does.
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
