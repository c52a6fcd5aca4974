package app.core;

import java.net.URLConnection;

/**
 * The type of a file from its name.
 */
public final class FileTypes {

    private FileTypes() {
    }

    /** The MIME type that the name's extension stands for, or null when it is not known. */
    public static String fromFileName(String name) {
        return URLConnection.guessContentTypeFromName(name);
    }
}
