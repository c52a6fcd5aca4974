/*
 * Offers several names per level: log, d and debug all write debug; trace writes verbose; info
 * writes info.
 */
package app.core;

import android.util.Log;

/** The program's log: every level goes to the Android log under the caller's tag. */
public class AdLogger {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, String value) {
        // Joins msg and value with no separator; a null in either prints as "null".
        Log.i(tag, msg + value);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable e) {
        // Passing the throwable makes Android append its stack trace to the entry.
        Log.e(tag, String.valueOf(msg), e);
    }
}
