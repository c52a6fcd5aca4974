package app.core;

/** Another name of {@link ScreenMetrics}. */
public class DisplayUtil extends ScreenMetrics {
}
