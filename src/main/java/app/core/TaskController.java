/*
 * Contract for a task that reports whether it is running, accepts actions by index and can be
 * stopped.
 */
package app.core;

/**
 * 任务控制接口
 */
public interface TaskController extends TaskHandle {

    boolean isRunning();

    boolean handleWithIndex(int index, int value, Action action);

    boolean accept(int index, Action action);

    void stop();
}
