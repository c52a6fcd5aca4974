/*
 * A plain holder that bundles one app's package name, label, icon and its list of usage items.
 * Each field stays null until its setter is called.
 */
package app.core;

import android.graphics.drawable.Drawable;

import java.util.List;

/** The stored items of one app, grouped under its label and icon. */
public class AppGroup {
    private String packageName;
    /**
     * The list is stored by reference, so later changes to the caller's list show through here.
     */
    private List<AppUsageItem> items;
    private Drawable icon;
    private String label;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public List<AppUsageItem> getItems() { return items; }
    public void setItems(List<AppUsageItem> items) { this.items = items; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
