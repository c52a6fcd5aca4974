package app.core;

/** Posted on the EventBus when the user has confirmed, with the password, not to lock an app. */
public class LockNotOneSelfAppEvent {

    private final boolean confirmed;

    public LockNotOneSelfAppEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
