package app.core;

/**
 * Kinds of junk that the scanners report.
 */
public enum FileCategory {
    APP_MEM,
    APP_TRASH_FILE,
    UNINSTALLED_APP,
    AD_FILE,
    APK_FILE,
    TEMP_FILE,
    LOG_FILE,
    EMPTY_FOLDER,
    THUMBNAIL,
    LARGE_FILE
}
