/*
 * Scales bytes by 1024 into B to TB and formats the number with US decimals.
 */
package app.core;

import android.util.Pair;

import java.util.Locale;

/** Byte counts for the user: "12.5 MB", or the number and the unit apart. */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static Pair<String, String> splitSize(long bytes) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        // Stops at TB, so larger values stay in TB; 12,800,000 gives 12500, then 12.2 MB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes show as whole numbers (512 B), other units with one decimal; negative input counts
        // as 0.
        String number = unit == 0 ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
        return new Pair<>(number, UNITS[unit]);
    }

    public static Pair<String, String> formatTrashSize(long bytes) {
        return splitSize(bytes);
    }

    public static String formatSize(long bytes) {
        Pair<String, String> pair = splitSize(bytes);
        return pair.first + " " + pair.second;
    }

    public static String format(long bytes) {
        return formatSize(bytes);
    }
}
