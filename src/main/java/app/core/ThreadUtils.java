package app.core;

/** Another name of {@link TaskRunner}. */
public class ThreadUtils extends TaskRunner {
}
