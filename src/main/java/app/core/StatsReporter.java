/*
 * Turns statistics calls into log lines and keeps no data. Every method, static or instance,
 * passes its key, a "key=value" pair or a fixed word to AdLogger.info under one tag. The singleton
 * from getInstance exists only so that callers can reach the instance methods.
 */
package app.core;

import android.content.Context;

import org.json.JSONObject;

/** The program's statistics events. Nothing reads them back here: each event goes to the log. */
public class StatsReporter {

    private static final String TAG = "StatsReporter";
    private static StatsReporter instance;

    /**
     * Creates the single instance on first call, under the class lock. The context is ignored.
     */
    public static synchronized StatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatsReporter();
        }
        return instance;
    }

    public static void onEvent(String key) {
        AdLogger.info(TAG, key);
    }

    public static void reportEvent(String key) {
        AdLogger.info(TAG, key);
    }

    public static void reportEventB(String key) {
        AdLogger.info(TAG, key);
    }

    public static void reportEventD(String key) {
        AdLogger.info(TAG, key);
    }

    public void saveValue(String key, String value) {
        AdLogger.info(TAG, key + "=" + value);
    }

    public void postEvent(String key, JSONObject value) {
        // The JSONObject becomes text through its toString in the concatenation.
        AdLogger.info(TAG, key + "=" + value);
    }

    public void checkSessionTimeout() {
        AdLogger.info(TAG, "session");
    }

    public void flush() {
        AdLogger.info(TAG, "flush");
    }
}
