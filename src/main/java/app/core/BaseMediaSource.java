/*
 * Shared lifecycle for a media source used by several callers. prepareSource registers a caller:
 * the first one pins the current thread's Looper and triggers prepareSourceInternal, and later
 * ones are enabled and handed the cached timeline if there is one. setTimeline caches the timeline
 * and pushes it to every registered caller. enable and disable track the active callers and fire
 * onFirstListenerAdded and onAllListenersRemoved when that set goes from empty to non-empty and
 * back. releaseSource drops a caller and, once none remain, clears all state before calling
 * releaseSourceInternal.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseMediaSource implements MediaSource {

  /**
   * Every caller that has prepared and not yet released, in registration order; setTimeline
   * notifies each of them.
   */
  private final ArrayList<SourceCaller> mediaSourceListeners;
  /**
   * Callers currently enabled; its empty and non-empty transitions drive the two hook methods.
   */
  private final HashSet<SourceCaller> enabledListeners;
  private final MediaSourceEventListener.EventDispatcher eventDispatcher;

  @Nullable private Looper looper;
  @Nullable private Timeline timeline;

  public BaseMediaSource() {
    mediaSourceListeners = new ArrayList<>(/* initialCapacity= */ 1);
    enabledListeners = new HashSet<>(/* initialCapacity= */ 1);
    eventDispatcher = new MediaSourceEventListener.EventDispatcher();
  }

  @Override
  public final void releaseSource(SourceCaller mediaSourceCaller) {
    mediaSourceListeners.remove(mediaSourceCaller);
    // Last caller gone: reset looper, timeline and enabled set so a later prepareSource starts
    // fresh.
    if (mediaSourceListeners.isEmpty()) {
      looper = null;
      timeline = null;
      enabledListeners.clear();
      releaseSourceInternal();
    } else {
      // Other callers remain, so only this caller's enabled state is dropped; that can still fire
      // onAllListenersRemoved if it was the last enabled one.
      disable(mediaSourceCaller);
    }
  }

  @Override
  public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    eventDispatcher.addEventListener(handler, eventListener);
  }

  @Override
  public final void removeEventListener(MediaSourceEventListener eventListener) {
    eventDispatcher.removeEventListener(eventListener);
  }

  @Override
  public final void prepareSource(
      SourceCaller mediaSourceCaller, @Nullable TransferListener mediaTransferListener) {
    Looper looper = Looper.myLooper();
    Looper playbackLooper = this.looper;
    // Every caller must prepare on the Looper of the first one; a different thread fails the
    // check.
    Assertions.checkArgument(playbackLooper == null || playbackLooper == looper);
    Timeline timeline = this.timeline;
    mediaSourceListeners.add(mediaSourceCaller);
    if (this.looper == null) {
      this.looper = looper;
      // The first caller enters the enabled set directly, without calling onFirstListenerAdded.
      enabledListeners.add(mediaSourceCaller);
      prepareSourceInternal(mediaTransferListener);
    } else if (timeline != null) {
      enable(mediaSourceCaller);
      mediaSourceCaller.onTimelineChanged(this, timeline);
    }
  }

  @Override
  public final void enable(SourceCaller mediaSourceCaller) {
    // Valid only between the first prepareSource and the final releaseSource.
    Assertions.checkStateNotNull(looper);
    boolean wasDisabled = enabledListeners.isEmpty();
    enabledListeners.add(mediaSourceCaller);
    if (wasDisabled) {
      onFirstListenerAdded();
    }
  }

  @Override
  public final void disable(SourceCaller mediaSourceCaller) {
    boolean wasEnabled = !enabledListeners.isEmpty();
    enabledListeners.remove(mediaSourceCaller);
    // The hook fires only on a non-empty to empty transition, so disabling when nothing is enabled
    // does nothing.
    if (wasEnabled && enabledListeners.isEmpty()) {
      onAllListenersRemoved();
    }
  }

  public final MediaSourceEventListener.EventDispatcher createEventDispatcher(
      int windowIndex, @Nullable PeriodId mediaPeriodId, long mediaTimeOffsetMs) {
    return eventDispatcher.withParameters(windowIndex, mediaPeriodId, mediaTimeOffsetMs);
  }

  public final MediaSourceEventListener.EventDispatcher createEventDispatcher(
      @Nullable PeriodId mediaPeriodId) {
    // Window index 0 and no time offset.
    return eventDispatcher.withParameters(0, mediaPeriodId, 0L);
  }

  public final MediaSourceEventListener.EventDispatcher createEventDispatcherWithDuration(
      PeriodId mediaPeriodId, long mediaTimeOffsetMs) {
    // Unlike the overload above, a period id is required here.
    Assertions.checkArgument(mediaPeriodId != null);
    return eventDispatcher.withParameters(0, mediaPeriodId, mediaTimeOffsetMs);
  }

  public void onAllListenersRemoved() {}
  public void onFirstListenerAdded() {}

  public final boolean hasListeners() {
    return !enabledListeners.isEmpty();
  }

  public abstract void prepareSourceInternal(
      @Nullable TransferListener mediaTransferListener);

  /**
   * Cached so callers that prepare later receive it inside prepareSource.
   */
  public final void setTimeline(Timeline timeline) {
    this.timeline = timeline;
    for (SourceCaller listener : mediaSourceListeners) {
      listener.onTimelineChanged(this, timeline);
    }
  }

  public abstract void releaseSourceInternal();

  @Override
  public Object getTag() {
    return MediaSourceDefaults.getTag(this);
  }
}
