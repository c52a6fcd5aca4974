/*
 * Stores the lock password in the app_lock preferences file, opened through the application object
 * on each call. LockPrefs and LockedAppStore use the same file through prefs() and PREFS.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

/**
 * The app-lock password. Empty until the user sets one.
 */
public class LockSettings {

    /**
     * Package-private so LockedAppStore can open the same file by name.
     */
    static final String PREFS = "app_lock";
    private static final String KEY_PASSWORD = "password";
    private static final LockSettings INSTANCE = new LockSettings();

    public static LockSettings getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        // apply writes to disk in the background, but a getPassword call right after already sees
        // the new value.
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }
}
