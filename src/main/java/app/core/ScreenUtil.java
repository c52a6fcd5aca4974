package app.core;

/** Another name of {@link ScreenMetrics}. */
public class ScreenUtil extends ScreenMetrics {
}
