package app.core;

import android.util.Log;

/** Breadcrumbs and caught exceptions for crash reports; here they go to the log. */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void log(String tag, String msg) {
        AdLogger.info(TAG, tag + " " + msg);
    }

    public void report(Throwable e) {
        Log.e(TAG, "caught", e);
    }
}
