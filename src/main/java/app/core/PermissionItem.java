package app.core;

/** One permission of the repair list: its key, its name, whether it is granted and its icon. */
public class PermissionItem {
    private final String key;
    private final String name;
    private boolean granted;
    private final int iconRes;

    public PermissionItem(String key, String name, boolean granted, int iconRes) {
        this.key = key;
        this.name = name;
        this.granted = granted;
        this.iconRes = iconRes;
    }

    public String getKey() { return key; }
    public String getName() { return name; }
    public boolean isGranted() { return granted; }
    public void setGranted(boolean granted) { this.granted = granted; }
    public int getIconRes() { return iconRes; }
}
