package app.core;

/** Another name of {@link AdUnitIds}. */
public class StatusBarUtil extends AdUnitIds {
}
