package app.core;

/** Another name of {@link AdLogger}, with the debug switch its callers test. */
public class AdLog extends AdLogger {

    public static boolean enabled = DebugConfig.DEBUG;
}
