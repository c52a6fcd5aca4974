package app.core;

/** Another name of {@link ScreenMetrics}. */
public class ScreenUtils extends ScreenMetrics {
}
