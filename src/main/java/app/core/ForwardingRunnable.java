/*
 * Runs the runnable of the task's parent, looking it up on each call to run rather than at
 * construction.
 */
package app.core;

public class ForwardingRunnable implements Runnable {
    public final TaskEntry task;

    public ForwardingRunnable(TaskEntry task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.parent.runnable.run();
    }
}
