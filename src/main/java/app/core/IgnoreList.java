/*
 * Loads the ignore list asset once, through ListLoader, into a set that answers membership checks.
 * getInstance builds the single instance on its first call and later calls reuse it.
 */
package app.core;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Packages that the running-app scan never lists. */
public final class IgnoreList {
    private static final String LIST = Strings.get("");
    private static IgnoreList instance;
    private final Set<String> packages;

    private IgnoreList(Context context) {
        // ListLoader returns an empty array when the asset can't be opened, so contains then
        // answers false for every package.
        packages = new HashSet<>(Arrays.asList(ListLoader.loadList(context, LIST)));
    }

    public static synchronized IgnoreList getInstance(Context context) {
        // Uses the application context so the singleton holds no activity that passed in its own
        // context.
        if (instance == null) instance = new IgnoreList(context.getApplicationContext());
        return instance;
    }

    public boolean contains(String packageName) {
        return packages.contains(packageName);
    }
}
