package app.core;

/**
 * Hears a {@link ScanTask}. One interface for the shapes its listeners take: the security checklist
 * ({@code onItem*}) and the network detail page ({@code onStart}/{@code onFinish}...). Each item
 * is named by its code; a listener overrides the shape it uses.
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
}
