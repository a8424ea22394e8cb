/*
 * Maps each screen to the name string sent with analytics events, which screenName() returns.
 */
package j6;

/** Screens named in analytics events. */
public enum AnalyticsScreen {
    MY_ORDER("my_order");

    private final String screenName;

    AnalyticsScreen(String screenName) {
        this.screenName = screenName;
    }

    public String screenName() {
        return screenName;
    }
}
