package app.core;

/** Another name of {@link AdUnitIds}. */
public class DisplayUtil extends AdUnitIds {
}
