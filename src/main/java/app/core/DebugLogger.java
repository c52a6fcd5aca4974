package app.core;

/** Another name of {@link AdLogger}. */
public class DebugLogger extends AdLogger {
}
