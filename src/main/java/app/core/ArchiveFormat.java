/*
 * Maps a file name to an archive format by its ending and supplies each format's normal and
 * temporary extensions.
 */
package app.core;

/*
 * File formats recognised by their file extension.
 */
public enum ArchiveFormat {
    JSON(".json"), ZIP(".zip");

    public final String extension;

    ArchiveFormat(String extension) {
        this.extension = extension;
    }

    /**
     * Checks formats in declaration order and falls back to JSON with a warning when no extension
     * matches; a null name throws.
     */
    public static ArchiveFormat forFile(String name) {
        for (ArchiveFormat format : ArchiveFormat.values()) {
            if (name.endsWith(format.extension)) {
                return format;
            }
        }
        ErrorReporter.warn("Unable to find correct extension for " + name);
        return ArchiveFormat.JSON;
    }

    public String tempExtension() {
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
