package app.core;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/** One installed or running app as the app lists show it. */
public class AppEntry {
    public String packageName;
    public String label;
    public Drawable icon;
    public ApplicationInfo appInfo;
    /** Memory (KB) for running apps, bytes on disk for installed ones. */
    public long size;
    public long cacheSize;
    public long installTime;
    public int pid;
    public int uid;
    public boolean isSuggested;
    public boolean isSystem;
    public boolean isLocked;

    @Override
    public String toString() {
        return packageName + " " + label + " " + size;
    }
}
