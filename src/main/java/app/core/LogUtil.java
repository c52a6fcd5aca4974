package app.core;

/** Another name of {@link AdLogger}. */
public class LogUtil extends AdLogger {
}
