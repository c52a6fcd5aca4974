package app.core;

/** Another name of {@link AdUnitIds}. */
public class ScreenUtils extends AdUnitIds {
}
