package app.core;

import android.content.pm.ApplicationInfo;

import com.app.booster.app.BoostApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which apps the app lists offer, and the packages that start out protected (the tags). */
public final class AppFilter {

    private AppFilter() {
    }

    /** Every app but the home screen. */
    public static boolean isAllowed(String packageName) {
        return !packageName.equals(MemoryUtils.getDefaultHome(BoostApplication.getInstance()));
    }

    public static Set<String> defaultTags() {
        Set<String> tags = new HashSet<>();
        String home = MemoryUtils.getDefaultHome(BoostApplication.getInstance());
        if (home != null) tags.add(home);
        return tags;
    }

    /** The system apps of the list, which start out protected. */
    public static Set<String> toTags(List<AppEntry> apps) {
        Set<String> tags = new HashSet<>();
        for (AppEntry app : apps) {
            if (app.appInfo != null && (app.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) tags.add(app.packageName);
        }
        return tags;
    }
}
