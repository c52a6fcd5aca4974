package app.core;

/** Another name of {@link TaskRunner}. */
public class UiHandler extends TaskRunner {
}
