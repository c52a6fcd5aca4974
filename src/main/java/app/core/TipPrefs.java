/*
 * Keeps one flag in the "tip_prefs" preferences, which is false until set.
 */
package app.core;

import android.content.Context;

/** Whether the user chose not to see the network tip again. */
public class TipPrefs {

    private static final String KEY_NETWORK_TIP_SKIPPED = "network_tip_skipped";

    public static boolean isNetworkTipSkipped(Context context) {
        return context.getSharedPreferences("tip_prefs", Context.MODE_PRIVATE).getBoolean(KEY_NETWORK_TIP_SKIPPED, false);
    }

    public static void setNetworkTipSkipped(Context context, boolean skipped) {
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        context.getSharedPreferences("tip_prefs", Context.MODE_PRIVATE).edit().putBoolean(KEY_NETWORK_TIP_SKIPPED, skipped).apply();
    }
}
