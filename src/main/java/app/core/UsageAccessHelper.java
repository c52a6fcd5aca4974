package app.core;

/** Reports that the user has just granted usage access in the system settings. */
public final class UsageAccessHelper {
    private static final String GRANTED = Strings.get("");

    private UsageAccessHelper() {
    }

    public static void reportGranted() {
        StatsReporter.onEvent(GRANTED);
    }
}
