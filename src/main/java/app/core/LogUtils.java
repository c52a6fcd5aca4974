package app.core;

/** Another name of {@link AdLogger}. */
public class LogUtils extends AdLogger {
}
