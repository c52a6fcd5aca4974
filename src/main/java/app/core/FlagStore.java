/*
 * Turns package-manager entries into FlagRecords of package name and uid, for one package or for
 * every installed one. Each call queries the package manager again; nothing is cached.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.List;

/** The installed packages whose protect flags AppInfoManager keeps, read from the package manager. */
public final class FlagStore {

    private FlagStore() {
    }

    public static FlagRecord getRecord(String packageName) {
        try {
            ApplicationInfo info = BoostApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            return new FlagRecord(info.packageName, info.uid);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed or not known gives null, so callers must check the
            // result before using it.
            return null;
        }
    }

    public static Iterable<FlagRecord> getRecords() {
        List<FlagRecord> records = new ArrayList<>();
        // Flags 0 asks for no extra metadata; the list holds each application that the package
        // manager returns to this app.
        for (ApplicationInfo info : BoostApplication.getInstance().getPackageManager().getInstalledApplications(0)) {
            records.add(new FlagRecord(info.packageName, info.uid));
        }
        return records;
    }
}
