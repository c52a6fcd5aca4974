package app.core;

/** Another name of {@link ScreenMetrics}. */
public class DensityUtil extends ScreenMetrics {
}
