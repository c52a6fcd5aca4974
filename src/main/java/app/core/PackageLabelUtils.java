package app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The label of an app, or its package name when it has none. */
public final class PackageLabelUtils {

    private PackageLabelUtils() {
    }

    public static String getLabel(PackageManager pm, ApplicationInfo info) {
        CharSequence label = info.loadLabel(pm);
        return label != null ? label.toString() : info.packageName;
    }
}
