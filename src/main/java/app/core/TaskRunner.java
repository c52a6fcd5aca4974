package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The program's task runner (also named ThreadHelper, ThreadUtils, TaskExecutor, TaskScheduler,
 * UiHandler): work on the main thread, now or later, and work on a background thread.
 */
public class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "task-runner");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Long, Runnable> scheduled = new HashMap<>();

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void runOnUiThread(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    public static void runDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    public static void execute(Runnable task) {
        IO.execute(task);
    }

    public static void runInBackground(Runnable task) {
        IO.execute(task);
    }

    public static void postIo(Runnable task) {
        IO.execute(task);
    }

    public static void postIoDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(() -> IO.execute(task), delayMs);
    }

    /** Runs {@code task} on the main thread after {@code delayMs} unless {@link #cancelTask} is given the same token first. */
    public static synchronized void scheduleTask(Runnable task, long token, long delayMs) {
        cancelTask(token);
        Runnable once = new Runnable() {
            @Override
            public void run() {
                synchronized (TaskRunner.class) {
                    if (scheduled.get(token) != this) {
                        return;
                    }
                    scheduled.remove(token);
                }
                task.run();
            }
        };
        scheduled.put(token, once);
        MAIN.postDelayed(once, delayMs);
    }

    public static synchronized void cancelTask(long token) {
        Runnable task = scheduled.remove(token);
        if (task != null) {
            MAIN.removeCallbacks(task);
        }
    }
}
