package app.core;

/** Another name of {@link TaskRunner}. */
public class TaskScheduler extends TaskRunner {
}
