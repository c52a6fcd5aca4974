/*
 * Keeps a running total of cleaned apps in the private "app_stats" preferences, read and rewritten
 * on each record call.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/** Counts the apps that the cleaning screens went through. */
public class AppStatsManager {
    private static final AppStatsManager INSTANCE = new AppStatsManager();
    private static final String COUNT = "clean_count";

    public static AppStatsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences("app_stats", Context.MODE_PRIVATE);
    }

    /**
     * Adds count to the stored total, which starts at 0 when nothing is stored yet: a stored 5
     * plus a count of 3 writes 8, and apply writes it to disk in the background.
     */
    public void recordCleanCount(int count) {
        prefs().edit().putInt(COUNT, prefs().getInt(COUNT, 0) + count).apply();
    }
}
