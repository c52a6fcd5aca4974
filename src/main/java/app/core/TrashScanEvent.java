package app.core;

/**
 * A junk scan or clean is done: the size found (0 after a clean), and whether a new scan is wanted.
 */
public class TrashScanEvent {

    private final boolean rescan;
    private final long size;

    public TrashScanEvent(boolean rescan, long size) {
        this.rescan = rescan;
        this.size = size;
    }

    public boolean isRescan() {
        return rescan;
    }

    public long getSize() {
        return size;
    }
}
