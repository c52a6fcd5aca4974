package app.core;

import com.app.booster.app.BoostApplication;

/**
 * Starts junk scans: the background estimate of the clean dashboard and the scan of the
 * junk-clean screen, whose cleaner then deletes what the user chose.
 */
public final class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a scan (a TrashScanTask) that reports to the listener. The two flags are the callers'
     * (both pass false, false); no other kind of scan is in the program, so they choose nothing.
     */
    public ScanController startScan(ScanListener listener, boolean rescan, boolean silent) {
        TrashScanTask task = new TrashScanTask(BoostApplication.getInstance());
        task.addListener(listener);
        task.start();
        return task;
    }

    /** Starts the scan of the junk-clean screen (a Cleaner) that reports to the listener. */
    public ScanController createCleaner(ScanListener listener, boolean rescan, boolean silent) {
        Cleaner cleaner = new Cleaner(BoostApplication.getInstance());
        cleaner.addListener(listener);
        cleaner.start();
        return cleaner;
    }
}
