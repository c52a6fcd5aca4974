package app.core;

/**
 * What the junk-clean screen posts after its scan and after its clean; the dashboard hears it as
 * the TrashScanEvent it is.
 */
public class RefreshEvent extends TrashScanEvent {

    public RefreshEvent(boolean rescan) {
        this(rescan, 0);
    }

    public RefreshEvent(boolean rescan, long size) {
        super(rescan, size);
    }
}
