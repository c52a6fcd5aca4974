package app.core;

/** An analytics event. Nothing reads it back: it goes to the log. */
public class AnalyticsTracker {

    public static void reportEvent(String event) {
        AdLogger.info("AnalyticsTracker", event);
    }
}
