package app.core;

/** Another name of {@link TaskRunner}. */
public class TaskExecutor extends TaskRunner {
}
