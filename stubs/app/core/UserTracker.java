package app.core;

import android.content.Context;

/** Stand-in for the data-pipe SDK's user tracker (see RemoteConfig): it keeps the user it is given; nothing is sent. */
public final class UserTracker {
    private static UserTracker instance;
    private boolean started;
    private String userId;

    private UserTracker() {
    }

    public static synchronized UserTracker getInstance(Context context) {
        if (instance == null) {
            instance = new UserTracker();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void setUser(boolean login, String userId) {
        this.userId = login ? userId : null;
    }
}
