/*
 * Holds fixed build constants as static finals: a numeric version code, a version name, a debug
 * switch, an environment label, channel and extra info, two build-type labels, a build path and a
 * flavor.
 */
package app.core;

public class BuildInfo {
    public static final int VERSION_CODE = 394;
    public static final String VERSION_NAME = "VERSION-BaseLibrary-hw-1.2.0";
    public static final boolean DEBUG_ENABLED = true;
    public static final String WORK_ENV = "work";
    public static final String CHANNEL_NAME = "";
    public static final String EXTRA_INFO = "";
    public static final String BUILD_TYPE_RELEASE = "release";
    public static final String BUILD_TYPE_DEV = "dev";
    public static final String BUILD_PATH = "m/release";
    public static final String BUILD_FLAVOR = "development";
}
