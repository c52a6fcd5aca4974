package app.core;

/** Another name of {@link ViewUtils}. */
public class ViewUtil extends ViewUtils {
}
