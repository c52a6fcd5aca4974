package app.core;

/** An event with its category and value. Nothing reads it back: it goes to the log. */
public class EventReporter {

    public static void report(String category, String event, String value) {
        AdLogger.info("EventReporter", category + " " + event + " " + value);
    }
}
