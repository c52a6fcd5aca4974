package app.core;

/** Another name of {@link ScreenMetrics}. */
public class DimenUtil extends ScreenMetrics {
}
