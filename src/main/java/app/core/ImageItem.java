package app.core;

import java.io.Serializable;

/**
 * One picture that the user may choose: its media id, path and size, whether it is chosen, and
 * its place in the list that shows it. The detail screen hands it back when the choice changes.
 */
public class ImageItem implements Serializable {

    public int index;
    private long id;
    private final String path;
    private long size;
    private boolean checked;

    public ImageItem(String path, boolean checked, int index) {
        this.path = path;
        this.checked = checked;
        this.index = index;
    }

    public ImageItem(long id, String path, long size) {
        this(path, false, 0);
        this.id = id;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
