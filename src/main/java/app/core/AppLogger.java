package app.core;

import android.util.Log;

/**
 * Wrapper for Log with an on/off switch and a minimum level.
 */
public class AppLogger {
private static boolean enabled;

    private static String joinArgs(Object... args) {
        if(args == null || args.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        for(Object o : args) {
            if(o != null) sb.append(o.toString());
            else sb.append(" null ");
            sb.append(" ");
        }
        return sb.toString();
    }

    public static void enable() {
        enabled = true;
        setLevel(Log.DEBUG);
    }

    /**
     * Minimum Log.level needed for logging. Use the constants in {@code Log}
     * for the argument to this function.
     *
     * @param level one of Log.{@code ASSERT}, {@code DEBUG}, {@code ERROR},
     *        {@code INFO}, {@code VERBOSE} or {@code WARN}.
     */
    public static void setLevel(int level) {
        logLevel = level;
    }

    private static int logLevel = Log.INFO;

    public static void logInfo(String component, String message) {
        if(!enabled) return;
        if(message == null) return;
        if (logLevel <= Log.INFO) {
            Log.i(component, message);
        }
    }

    public static void logInfoWithThrowable(String component, String message, Throwable t) {
        if(!enabled) return;
        if(message == null && t == null) return;
        if (logLevel <= Log.INFO) {
            Log.i(component, message, t);
        }
    }

    public static void logVerbose(String component, Object... args) {
        if(!enabled) return;
        if(args == null) return;
        if (logLevel <= Log.INFO) {
            Log.v(component, joinArgs(args));
        }
    }

    public static void logError(String component, String message, Throwable t) {
        if(!enabled) return;
        if(message == null && t == null) return;
        if (logLevel <= Log.ERROR) {
            Log.e(component, message, t);
        }
    }

}
