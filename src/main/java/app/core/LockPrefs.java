package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.module.locker.ForegroundAppWatcher;


/**
 * Settings of the lock screen: its ad counts and times, the pattern's visibility, the lock style
 * (0 pattern, 1 password), and what follows an unlock.
 */
public class LockPrefs {

    public static final int STYLE_PATTERN = 0;
    public static final int STYLE_PASSWORD = 1;
    private static final String KEY_AD_SHOW_COUNT = "ad_show_count";
    private static final String KEY_AD_SHOW_TIME = "ad_show_time";
    private static final String KEY_PATTERN_INVISIBLE = "pattern_invisible";
    private static final String KEY_LOCK_STYLE = "lock_style";
    private static final LockPrefs INSTANCE = new LockPrefs();

    public static LockPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LockSettings.prefs();
    }

    /** The app was unlocked: it stays open until another app comes to the foreground. */
    public static void handleUnlocked(Context context, String packageName) {
        ForegroundAppWatcher.markUnlocked(packageName);
    }

    /** The user chose not to lock this app any more. */
    public static void handleNotLockApp(Context context, String packageName) {
        LockedAppStore.removeLockedPackage(context, packageName);
    }

    public void addAdShowCount() {
        prefs().edit().putInt(KEY_AD_SHOW_COUNT, getAdShowCount() + 1).apply();
    }

    public int getAdShowCount() {
        return prefs().getInt(KEY_AD_SHOW_COUNT, 0);
    }

    public void saveAdShowTime() {
        prefs().edit().putLong(KEY_AD_SHOW_TIME, System.currentTimeMillis()).apply();
    }

    public long getLastAdShowTime() {
        return prefs().getLong(KEY_AD_SHOW_TIME, 0);
    }

    public boolean isPatternInvisible() {
        return prefs().getBoolean(KEY_PATTERN_INVISIBLE, false);
    }

    public void setPatternInvisible(boolean invisible) {
        prefs().edit().putBoolean(KEY_PATTERN_INVISIBLE, invisible).apply();
    }

    public int getLockStyle() {
        return prefs().getInt(KEY_LOCK_STYLE, STYLE_PASSWORD);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
