/*
 * A plain mutable holder filled through its setters. Each field stays null or 0 until it is set,
 * and no setter checks its value.
 */
package app.core;

import android.graphics.drawable.Drawable;

/** One stored item (file or data) that belongs to an app. */
public class AppUsageItem {
    /**
     * The kind of the item, an int whose values are set and read by the item's users, not by this
     * class.
     */
    private int type;
    private String packageName;
    private String path;
    private long size;
    private String summary;
    /**
     * Icon and label are display data kept next to the package name, so a list can show the item
     * without looking the app up again.
     */
    private Drawable icon;
    private String label;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
