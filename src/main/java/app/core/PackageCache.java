package app.core;

import com.app.booster.app.BoostApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installer files read once per path.
 */
public final class PackageCache {

    private static final PackageCache INSTANCE = new PackageCache();

    private final Map<String, ApkInfo> infos = new ConcurrentHashMap<>();

    private PackageCache() {
    }

    public static PackageCache getInstance() {
        return INSTANCE;
    }

    /** The installer at the path, or null when there is no such file. */
    public ApkInfo get(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        return infos.computeIfAbsent(path, key -> new ApkInfo(file,
                BoostApplication.getInstance().getPackageManager().getPackageArchiveInfo(key, 0)));
    }
}
