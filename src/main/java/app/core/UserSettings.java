package app.core;

/** The user-level ad timing read by the out-of-app screens; it is kept in {@link AdIntervalStore}. */
public class UserSettings {

    private static final UserSettings instance = new UserSettings();

    public static UserSettings getInstance() {
        return instance;
    }

    /** When an ad last showed. */
    public long getLastAdTime() {
        return AdIntervalStore.getInstance().getLastAdTime();
    }

    public long getLastShowTime() {
        return AdIntervalStore.getInstance().getLastAdTime();
    }
}
