package app.core;

/** Another name of {@link AdUnitIds}. */
public class DensityUtil extends AdUnitIds {
}
