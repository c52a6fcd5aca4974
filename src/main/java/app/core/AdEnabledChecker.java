package app.core;

/** The ad switch that the remote configuration sets ("true" or "false"); ads are on until it says otherwise. */
public final class AdEnabledChecker {
    private static volatile boolean enabled = true;

    private AdEnabledChecker() {
    }

    public static void update(String value) {
        enabled = Boolean.parseBoolean(value.trim());
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
