package app.core;

/**
 * The scan as one progress report left it: the path read, the progress and the bytes found.
 */
public class ScanSnapshot {

    private String name;
    private int count;
    private long size;

    public ScanSnapshot() {
    }

    public ScanSnapshot(String name, int count, long size) {
        this.name = name;
        this.count = count;
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
