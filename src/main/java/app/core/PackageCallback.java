package app.core;

/**
 * Told by AppCache when a package is removed or changed.
 */
public interface PackageCallback {

    void onRemoved(String packageName);

    void onChanged(String packageName);
}
