/*
 * Keeps one timestamp per screen under fixed keys in a private preferences file, shared through a
 * single lazily created instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** When each out-of-app screen (lock saver, medium-risk page, charging saver) last showed. */
public class AdTimeStore {

    private static final String KEY_LOCK = "lock_last_time";
    private static final String KEY_MEDIUM = "medium_last_time";
    private static final String KEY_CHARGE = "charge_last_time";
    /**
     * This is created on the first call to getInstance; the method is synchronized so concurrent
     * first calls get the same object.
     */
    private static AdTimeStore instance;

    private final SharedPreferences prefs;

    private AdTimeStore(Context context) {
        // Using the application context keeps the singleton from holding the caller's activity.
        prefs = context.getApplicationContext().getSharedPreferences("ad_time_store", Context.MODE_PRIVATE);
    }

    public static synchronized AdTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdTimeStore(context);
        }
        return instance;
    }

    /** The lock saver (the news page with the clock) showed now. */
    public void setClockShowTime(long time) {
        // apply() writes asynchronously, but a read right after it already sees the new value.
        prefs.edit().putLong(KEY_LOCK, time).apply();
    }

    public long getLockLastTime() {
        // This returns 0 when nothing is stored, so "now minus this" makes a screen that never
        // showed look as if it showed long ago.
        return prefs.getLong(KEY_LOCK, 0L);
    }

    public long getMediumLastTime() {
        return prefs.getLong(KEY_MEDIUM, 0L);
    }

    public long getChargeLastTime() {
        return prefs.getLong(KEY_CHARGE, 0L);
    }
}
