package app.core;

/**
 * A picture found on storage by the picture backup scan, and whether the user chose it. The scan
 * also hands in its name, size, date and dimensions, which nothing reads.
 */
public class ImageInfo {

    private final String path;
    private boolean selected;

    public ImageInfo(String name, String path, long size, long lastModified, boolean selected, int width, int height) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
