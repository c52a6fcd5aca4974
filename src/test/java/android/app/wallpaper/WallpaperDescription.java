package android.app.wallpaper;

/**
 * Test-side shim for the host: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class in its methods, and the SDK 35 runtime lacks it, so WallpaperManager could not load at all.
 * This empty class on the test class path lets it load; nothing uses it.
 */
public final class WallpaperDescription {
}
