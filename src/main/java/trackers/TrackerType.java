/*
 * ERROR_TRACKER is the only constant, so every tagged event goes to the error tracker.
 */
package trackers;

/** Which tracker an analytics event goes to. */
public enum TrackerType {
    ERROR_TRACKER
}
