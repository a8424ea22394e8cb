package trackers;

/** Which tracker an analytics event goes to. */
public enum TrackerType {
    EVENT_TRACKER, ERROR_TRACKER
}
