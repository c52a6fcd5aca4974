package app.core;

import android.content.Context;

import com.app.booster.R;

import java.util.Locale;

/** Shows a Celsius temperature in the unit the user chose (Celsius unless switched). */
public final class TemperatureFormatter {

    private TemperatureFormatter() {
    }

    private static double inUnit(double celsius) {
        return AdIntervalStore.getInstance().isAutoPlay() ? celsius : celsius * 9 / 5 + 32;
    }

    /** Whole degrees. */
    public static String format(Context context, double celsius) {
        return String.valueOf(Math.round(inUnit(celsius)));
    }

    /** Degrees with one decimal. */
    public static String formatValue(Context context, double celsius) {
        return String.format(Locale.US, "%.1f", inUnit(celsius));
    }

    /** The unit's sign. */
    public static String getPrefix(Context context) {
        return context.getString(AdIntervalStore.getInstance().isAutoPlay() ? R.string.unit_celsius : R.string.unit_fahrenheit);
    }
}
