package app.core;

/** Page and click events. Nothing reads them back: each goes to the log. */
public class EventLogger {

    private static final String TAG = "EventLogger";
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        AdLogger.info(TAG, event);
    }

    public void logClick(String category, String action, String label, String page) {
        AdLogger.info(TAG, category + " " + action + " " + label + " " + page);
    }
}
