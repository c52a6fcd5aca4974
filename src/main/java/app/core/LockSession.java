package app.core;

/**
 * The lock screen's current session: the last thing that ended it, and the callback waiting on it.
 */
public class LockSession {

    private static final LockSession INSTANCE = new LockSession();

    public Runnable callback;
    private String lastEvent;

    public static LockSession getInstance() {
        return INSTANCE;
    }

    /** Records what ended the lock screen (back, home or recent-apps key). */
    public void report(String event) {
        lastEvent = event;
    }

    /** Ends the session: nothing waits on the lock screen any more. */
    public void reset() {
        callback = null;
        lastEvent = null;
    }
}
