/*
 * Holds descriptive fields for one app, filled either directly through the no-argument constructor
 * or from a PackageInfo. The PackageInfo constructor copies the package name and version, keeps
 * the ApplicationInfo and loads the label at once. The uid and system-flag queries read that kept
 * ApplicationInfo and fall back to -1 or false when it is absent. placeholder makes an entry with
 * no ApplicationInfo, so its label stays null and it is disabled. onRestarted and onLocaleChanged
 * refresh enabled and appName later.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public String appId;
    public String channel;
    public String appName;
    public String appVersion;

    // An installed package as AppCache keeps it.
    public String packageName;
    public boolean enabled = true;
    private PackageManager packageManager;
    private ApplicationInfo applicationInfo;

    public AppInfo() {
    }

    public AppInfo(Context context, PackageInfo info) {
        packageManager = context.getPackageManager();
        packageName = info.packageName;
        appVersion = info.versionName;
        applicationInfo = info.applicationInfo;
        // A missing ApplicationInfo counts as enabled; otherwise the flag is copied from it.
        enabled = applicationInfo == null || applicationInfo.enabled;
        // Called here so appName is set from the start, not only after a locale change.
        onLocaleChanged();
    }

    /** A package that is not installed. */
    public static AppInfo placeholder(Context context, String packageName) {
        AppInfo info = new AppInfo();
        info.packageManager = context.getPackageManager();
        info.packageName = packageName;
        info.enabled = false;
        return info;
    }

    public int getUid() {
        return applicationInfo != null ? applicationInfo.uid : -1;
    }

    public boolean isSystemApp() {
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isUpdatedSystemApp() {
        return applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public boolean isLaunchable() {
        // Needs packageManager, which the PackageInfo constructor and placeholder set but the
        // no-argument constructor does not.
        return packageManager.getLaunchIntentForPackage(packageName) != null;
    }

    /** The package was stopped and started again: read whether it is enabled anew. */
    public void onRestarted() {
        try {
            // A package that can no longer be found is marked disabled instead of letting the
            // exception escape.
            enabled = packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            enabled = false;
        }
    }

    /** The label is read again in the new language. */
    public void onLocaleChanged() {
        appName = applicationInfo != null ? String.valueOf(applicationInfo.loadLabel(packageManager)) : null;
    }
}
