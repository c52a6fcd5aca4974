/*
 * Compile-time constants for a release, non-debug build with version code 1 and name 1.0.
 */
package app.core;

public final class BuildConfig2 {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.rousetime.android_startup";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
