package app.core;

import java.util.Locale;

/** Texts for speeds measured in bytes per second. */
public final class SpeedFormatter {

    private SpeedFormatter() {
    }

    /** The bandwidth in Mbit/s. */
    public static String formatBandwidth(long bytesPerSecond) {
        return String.format(Locale.US, "%.1f Mbps", bytesPerSecond * 8 / 1_000_000.0);
    }

    /**
     * The time to move {@code amount} of {@code unit} ("GB", "MB", "KB"; any other unit counts as
     * bytes) at {@code bytesPerSecond}, in seconds; "--" when nothing was measured.
     */
    public static String formatTransferTime(long amount, long bytesPerSecond, String unit) {
        if (bytesPerSecond <= 0) {
            return "--";
        }
        int shift = "GB".equals(unit) ? 30 : "MB".equals(unit) ? 20 : "KB".equals(unit) ? 10 : 0;
        return String.format(Locale.US, "%.1f s", (double) (amount << shift) / bytesPerSecond);
    }
}
