package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the application's startup tasks: each on the calling thread or on a worker thread of its
 * own, as it asks; the caller then waits for the workers of the tasks that ask to be waited for.
 */
public final class StartupRunner {

    private StartupRunner() {
    }

    public static void start(Context context, AppStartupTask<?>... tasks) {
        List<Thread> waited = new ArrayList<>();
        for (AppStartupTask<?> task : tasks) {
            if (task.callCreateOnMainThread()) {
                task.create(context);
                continue;
            }
            Thread worker = new Thread(() -> task.create(context), task.getClass().getSimpleName());
            worker.start();
            if (task.waitOnMainThread()) {
                waited.add(worker);
            }
        }
        for (Thread worker : waited) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
