package app.core;

/** Analytics events of the main screen and the ad layer. Nothing reads them back: each goes to the log. */
public class Analytics2 {

    private static final String TAG = "Analytics2";
    private static final Analytics2 instance = new Analytics2();

    public static Analytics2 getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        AdLogger.info(TAG, event);
    }

    public void track(String event) {
        AdLogger.info(TAG, event);
    }

    public void trackEvent(String event) {
        AdLogger.info(TAG, event);
    }

    public void setUserProperty(String property) {
        AdLogger.info(TAG, "user " + property);
    }

    public void onLaunch() {
        AdLogger.info(TAG, "launch");
    }

    public void onPermissionGranted() {
        AdLogger.info(TAG, "permission granted");
    }

    public void reportPermissionGranted() {
        AdLogger.info(TAG, "permission granted");
    }
}
