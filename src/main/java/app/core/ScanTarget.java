package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder that FileScanner walks, with how deep it goes and how many folders and files it reads
 * on each level. Deep paths are folders below it that are left out of this walk.
 */
public class ScanTarget {
    public String path;
    public int maxDepth;
    public int dirLimit;
    public int fileLimit;
    public boolean expandRoot;
    public final List<String> deepPaths = new ArrayList<>();

    public ScanTarget(String path) {
        this(path, 30);
    }

    public ScanTarget(String path, int maxDepth) {
        this(path, maxDepth, 10, 15);
    }

    public ScanTarget(String path, int maxDepth, int dirLimit, int fileLimit) {
        this.path = path;
        this.maxDepth = maxDepth;
        this.dirLimit = dirLimit;
        this.fileLimit = fileLimit;
    }

    public ScanTarget copy() {
        ScanTarget target = new ScanTarget(path, maxDepth, dirLimit, fileLimit);
        target.expandRoot = expandRoot;
        target.deepPaths.addAll(deepPaths);
        return target;
    }

    public void setExpandRoot(boolean expandRoot) {
        this.expandRoot = expandRoot;
    }

    public void addDeepPath(String path) {
        deepPaths.add(path);
    }
}
