/*
 * Looks the key up through StringFormatter.translate on each call and caches nothing.
 */
package y9;

import util.StringFormatter;

/** Merchant label of the loading popup; "" when not set (callers fall back to resources). */
public class LoadingStrings {
    public static String loadingDetailsText() { return StringFormatter.translate("loading_details_text"); }
}
