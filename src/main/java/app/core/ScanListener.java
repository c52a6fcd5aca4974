package app.core;

/**
 * Hears a {@link ScanTask} or a junk scan. One interface for the shapes its listeners take: the
 * security checklist ({@code onItem*}), the network detail page ({@code onStart}/{@code onFinish}...),
 * and the junk scan ({@code onScan*}: its start, progress, each kind as it finishes, and its end or
 * stop). Each item is named by its code; a listener overrides the shape it uses.
 */
public interface ScanListener {

    default void onItemPrepared(int index) {
    }

    default void onItemStarted(int index) {
    }

    default void onItemProgress(int index, ItemResult result) {
    }

    default void onItemFinished(int index, ItemResult result) {
    }

    default void onStart(int code) {
    }

    default void onStop(int code) {
    }

    default void onProgress(int code, ScanOutcome info) {
    }

    default void onFinish(int code, ScanOutcome info) {
    }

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
