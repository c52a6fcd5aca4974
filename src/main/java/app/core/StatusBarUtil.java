package app.core;

/** Another name of {@link ScreenMetrics}. */
public class StatusBarUtil extends ScreenMetrics {
}
