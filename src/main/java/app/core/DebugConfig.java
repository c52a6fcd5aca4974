package app.core;

/** The program's debug switch (off in this release build, as {@link BuildConfig#DEBUG}). */
public class DebugConfig {

    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final boolean ENABLED = DEBUG;
    public static final boolean enabled = DEBUG;
}
