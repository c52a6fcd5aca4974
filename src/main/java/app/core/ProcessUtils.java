/*
 * Looks up an installed app's label through PackageManager and builds the intent that opens its
 * system details page. Three methods return that same intent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** An app's label and the intent to its system settings page. */
public class ProcessUtils {

    /** The app's label, or the package name when it is not installed. */
    public static String getLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for the basic ApplicationInfo only, which is all the label lookup
            // needs.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls back to its own name, so the caller always gets a non-null
            // label.
            return packageName;
        }
    }

    public static Intent getAppSettingsIntent(String packageName) {
        // The data URI is "package:" followed by the name, which is the form the details screen
        // reads.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // NEW_TASK lets a non-activity context, such as a service or the application, start this
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same intent as getAppSettingsIntent.
     */
    public static Intent buildAppDetailsIntent(String packageName) {
        return getAppSettingsIntent(packageName);
    }

    public static Intent appDetailsIntent(String packageName) {
        return getAppSettingsIntent(packageName);
    }
}
