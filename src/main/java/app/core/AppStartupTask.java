package app.core;

import android.content.Context;

/**
 * A piece of work run once when the application starts.
 */
public abstract class AppStartupTask<T> {

    public abstract T create(Context context);

    /** Whether create runs on the main thread rather than a worker thread. */
    public abstract boolean callCreateOnMainThread();

    /** Whether the main thread waits for it. */
    public abstract boolean waitOnMainThread();
}
