package app.core;

import java.io.File;

/**
 * A file or folder that a scan walks.
 */
public class FileNode extends File {

    public FileNode(String path) {
        super(path);
    }
}
