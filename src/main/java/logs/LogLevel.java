/*
 * ERROR is the only level, so every event tagged with a level is an error.
 */
package logs;

/** Severity attached to an analytics/log event. */
public enum LogLevel {
    ERROR
}
