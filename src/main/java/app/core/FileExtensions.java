package app.core;

import java.io.File;

/**
 * File-name extensions.
 */
public final class FileExtensions {

    private FileExtensions() {
    }

    /** The extension of the path's last part without the dot, or null when it has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }
}
