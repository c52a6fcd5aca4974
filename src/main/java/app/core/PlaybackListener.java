/*
 * Player callbacks for reset, source preparation, a track format that may throw, render results
 * and release.
 */
package app.core;

public interface PlaybackListener {

  void onReset();

  void onPrepare(SourceInput source, TrackRegistry.Listener listener);

  void onFormat(TrackFormat format) throws PlaybackFailureException;

  void onRender(long renderPosition, int renderResultCode);

  void onRelease();
}
