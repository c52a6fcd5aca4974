package app.core;

/** Posted on the EventBus when a lock password has been set (after a reset, too). */
public class AppLockSetPasswordEvent {

    private final boolean success;

    public AppLockSetPasswordEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
