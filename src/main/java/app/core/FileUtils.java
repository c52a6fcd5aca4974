package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Storage roots and the file helpers of the junk scan.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The storage roots that the scan walks. */
    public static String[] loadNames(Context context) {
        return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
    }

    /** The path as seen under the root that holds it, where a root is reached through a link. */
    public static String normalizePath(String path, String[] roots) {
        for (String root : roots) {
            String real;
            try {
                real = new File(root).getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            if (!real.equals(root) && path.startsWith(real)) {
                return root + path.substring(real.length());
            }
        }
        return path;
    }

    /** Whether any of the roots is a folder that can be read. */
    public static boolean isAccessible(String[] roots) {
        for (String root : roots) {
            File file = new File(root);
            if (file.isDirectory() && file.canRead()) {
                return true;
            }
        }
        return false;
    }

    public static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** {file count, total bytes} of the files in the folder, down to the given depth. */
    public static long[] measureDirectory(File dir, int maxDepth) {
        long[] stats = new long[2];
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    stats[0]++;
                    stats[1] += file.length();
                } else if (maxDepth > 1) {
                    long[] sub = measureDirectory(file, maxDepth - 1);
                    stats[0] += sub[0];
                    stats[1] += sub[1];
                }
            }
        }
        return stats;
    }
}
