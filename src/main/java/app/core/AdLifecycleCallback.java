package app.core;

/**
 * Callbacks an ad reports as it shows, fails, closes or is clicked.
 */
public interface AdLifecycleCallback {
    void onShow();
    void onError(String msg);
    void onClose();
    void onClick();
}
