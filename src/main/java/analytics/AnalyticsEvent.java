/*
 * Holds string constants for event and parameter names, plus a feature enum that carries its
 * logged key.
 */
package analytics;

/** Names of the analytics events and their parameters. */
public class AnalyticsEvent {
    public static final String ADD_TO_CART = "add_to_cart";
    public static final String PAGE = "page";

    public enum Feature {
        REVIEWS("reviews");

        public final String key;

        Feature(String key) {
            this.key = key;
        }
    }
}
