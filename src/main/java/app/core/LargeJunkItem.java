package app.core;

/**
 * A file over the large-file size.
 */
public class LargeJunkItem extends JunkItem {
    public long mediaId;
    public long lastModified;
    public String fileType;
}
