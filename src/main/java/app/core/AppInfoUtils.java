/*
 * Returns this app's version name from the package manager.
 */
package app.core;

import android.content.pm.PackageManager;

import com.app.booster.app.BoostApplication;

/** This program's own package details. */
public class AppInfoUtils {

    public static String getVersionName() {
        BoostApplication app = BoostApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands in when the package lookup fails.
            return "";
        }
    }
}
