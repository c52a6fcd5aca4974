package app.core;

/** Another name of {@link AdUnitIds}. */
public class ScreenUtil extends AdUnitIds {
}
