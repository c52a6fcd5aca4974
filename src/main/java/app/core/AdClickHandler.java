package app.core;

/** Records the clicks and errors that the screens' ad listeners hear (to the log). */
public final class AdClickHandler {
    private static final String TAG = "AdClickHandler";

    private AdClickHandler() {
    }

    public static void handle(AdListener listener) {
        recordClick(listener);
    }

    public static void handleClick(AdListener listener) {
        recordClick(listener);
    }

    public static void recordClick(AdListener listener) {
        AdLogger.info(TAG, "click " + listener.getClass().getName());
    }

    public static void recordError(AdListener listener, String error) {
        AdLogger.info(TAG, "error " + listener.getClass().getName() + " " + error);
    }
}
