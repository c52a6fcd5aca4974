package app.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One junk scan of storage, run on its own thread: FileScanner finds installers, JunkScanner each
 * other kind. Listeners hear progress, each kind as it finishes, and the end or a stop.
 */
public class TrashScanTask extends ScanController implements Scanner {

    private static final FileCategory[] TYPES = {FileCategory.APK_FILE, FileCategory.LOG_FILE,
            FileCategory.TEMP_FILE, FileCategory.EMPTY_FOLDER, FileCategory.THUMBNAIL};

    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final ScanResult scanResult = new ScanResult();
    private volatile BaseScanner current;

    public TrashScanTask(Context context) {
        super(context, TYPES);
    }

    /** The thread starts from the main looper, once the caller holds the task that its listeners read. */
    void start() {
        TaskRunner.post(() -> new Thread(this::run, TrashScanTask.class.getSimpleName()).start());
    }

    private void run() {
        notifyScanStart();
        for (int i = 0; i < scanTypes.length && !stopped; i++) {
            FileCategory type = scanTypes[i];
            BaseScanner scanner = type == FileCategory.APK_FILE
                    ? new FileScanner(context, this, new FileCategory[]{type})
                    : new JunkScanner(context, this, type);
            scanner.resultListener = scanResult;
            current = scanner;
            scanner.stopped = stopped;
            scanner.scan(BaseScanner.progressShare(100, i, scanTypes.length));
        }
    }

    @Override
    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<ScanListener> getListeners() {
        return listeners;
    }

    @Override
    public int getTypeCount() {
        return scanTypes.length;
    }

    @Override
    public Scanner getScanner() {
        return this;
    }

    @Override
    public long getResult() {
        return scanResult.getTotalSize();
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    @Override
    public void stopScan() {
        super.stopScan();
        BaseScanner scanner = current;
        if (scanner != null) {
            scanner.stopped = true;
        }
    }

    public void cancel(boolean mayInterruptIfRunning) {
        stopScan();
    }
}
