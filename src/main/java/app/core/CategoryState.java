package app.core;

/**
 * A category of the junk list while the scan runs: whether its kinds are scanned, and their size.
 */
public class CategoryState {

    private boolean scanned;
    private long size;

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
