package app.core;

/**
 * Hears a junk scan: its start, progress, each kind as it finishes, and its end or stop.
 */
public interface ScanListener {

    default void onScanStart() {
    }

    default void onScanProgressUpdate(String path, int progress, long size) {
    }

    default void onScanTypeFinish(FileCategory category, long size) {
    }

    default void onScanFinish() {
    }

    default void onScanStop() {
    }
}
