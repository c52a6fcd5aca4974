/*
 * Keeps one boolean in a private shared-preferences file. The setter writes it in the background
 * through apply, and the getter reads it back, giving false until a value has been stored.
 */
package app.core;

import android.content.Context;

/** Whether the user agreed that a speed test may use mobile data. */
public final class ConsumeDataUtil {

    private static final String PREFS = "consume_data";
    private static final String KEY_CONFIRMED = "confirmed";

    private ConsumeDataUtil() {
    }

    public static boolean isDataConfirmed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CONFIRMED, false);
    }

    public static void setDataConfirmed(Context context, boolean confirmed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONFIRMED, confirmed).apply();
    }
}
