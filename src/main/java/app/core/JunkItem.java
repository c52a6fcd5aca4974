package app.core;

/**
 * One junk file or folder that a scanner found.
 */
public class JunkItem {
    public FileCategory category;
    public String path;
    public String name;
    public long size;
    public int fileCount;
    public boolean isDirectory;
    public boolean selected = true;
    public boolean recommended = true;
}
