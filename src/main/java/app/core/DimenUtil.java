package app.core;

/** Another name of {@link AdUnitIds}. */
public class DimenUtil extends AdUnitIds {
}
