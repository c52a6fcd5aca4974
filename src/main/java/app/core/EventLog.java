package app.core;

/** Another name of {@link AdLogger}. */
public class EventLog extends AdLogger {
}
