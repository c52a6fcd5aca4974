/*
 * Keeps the locked package names as a string set in the app_lock preferences file that
 * LockSettings also uses. Each change reads a copy of the set, edits the copy and writes it back.
 * Every add also calls ForegroundAppWatcher.start.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.module.locker.ForegroundAppWatcher;


import java.util.HashSet;
import java.util.Set;

/**
 * The packages the user has locked. Locking the first one starts the foreground-app watcher.
 */
public class LockedAppStore {

    private static final String KEY_LOCKED = "locked_packages";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LockSettings.PREFS, Context.MODE_PRIVATE);
    }

    public static Set<String> getLockedPackages(Context context) {
        // Android asks that the set returned by getStringSet not be modified, so this returns a
        // copy that callers may change freely.
        return new HashSet<>(prefs(context).getStringSet(KEY_LOCKED, new HashSet<>()));
    }

    public static void addLockedPackage(Context context, String packageName) {
        Set<String> locked = getLockedPackages(context);
        locked.add(packageName);
        // A new set object is written back, because editing the stored instance in place may not
        // be persisted.
        prefs(context).edit().putStringSet(KEY_LOCKED, locked).apply();
        // This runs on every add, including the add of a package that was already locked.
        ForegroundAppWatcher.start(context);
    }

    public static void removeLockedPackage(Context context, String packageName) {
        Set<String> locked = getLockedPackages(context);
        locked.remove(packageName);
        // Removing a package that isn't in the set still writes the unchanged set back.
        prefs(context).edit().putStringSet(KEY_LOCKED, locked).apply();
    }
}
