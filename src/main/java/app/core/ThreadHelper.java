package app.core;

/** Another name of {@link TaskRunner}. */
public class ThreadHelper extends TaskRunner {
}
