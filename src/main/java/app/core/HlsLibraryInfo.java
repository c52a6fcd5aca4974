/*
 * Holds compile-time constants describing the HLS library: its package names, build type and
 * version fields. The deprecated legacy package name equals the current one.
 */
package app.core;

/**
 * Information about the HLS library.
 */
public final class HlsLibraryInfo {

  public static final String VERSION = "";

  public static final int VERSION_INT = -1;

  public static final boolean DEBUG_ENABLED = false;

  public static final String PACKAGE_NAME = "com.google.android.exoplayer2.source.hls";

  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.google.android.exoplayer2.source.hls";

  public static final String BUILD_TYPE = "release";
  
  public static final String VERSION_NAME = "";
}
