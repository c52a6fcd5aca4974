/*
 * Presents a child media period as if it covered only the span from startUs to endUs. Loading and
 * track calls are forwarded to the child, and each of the child's sample streams is wrapped. The
 * wrappers hide data until a pending initial discontinuity has been read, strip gapless delay or
 * padding that no longer lines up with the clipped edges, and synthesize an end of stream once
 * samples reach endUs. Position reports from the child are capped so anything at or past endUs
 * reads as the end. When a discontinuity is pending, readDiscontinuity has to be called before the
 * wrapped streams yield data.
 */
package app.core;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.List;

public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {

  /**
   * Wraps a [SampleStream] and clips its [Format] to remove encoder delay and padding.
   */
  public final class ClippingSampleStream implements SampleStream {

    public final SampleStream stream;

    /**
     * True after this wrapper has synthesized an end of stream at endUs; each later read returns
     * another end-of-stream buffer until seekToUs clears it.
     */
    private boolean sentEos;

    /**
     * @param stream The sample stream to wrap.
     */
    public ClippingSampleStream(SampleStream stream) {
      this.stream = stream;
    }

    public void clearSentEos() {
      sentEos = false;
    }

    @Override
    public boolean isReady() {
      // Reports not ready while an initial discontinuity is pending, so the caller reads the
      // discontinuity before any samples.
      return !isPendingInitialDiscontinuity() && stream.isReady();
    }

    @Override
    public void maybeThrowError() throws IOException {
      stream.maybeThrowError();
    }

    // Results: -5 format read, -4 buffer read, -3 nothing read. Flag 4 marks the end of stream.
    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
      // Reads and skips yield nothing while the initial discontinuity is pending.
      if (isPendingInitialDiscontinuity()) {
        return -3;
      }
      if (sentEos) {
        buffer.setFlags(4);
        return -4;
      }
      int result = stream.readData(formatHolder, buffer, formatRequired);
      // On a format read, gapless info is kept only at edges that match the media: with delay 1105
      // and padding 300, a startUs of 2000000 and no end gives delay 0 and padding 300.
      if (result == -5) {
        Format format = Assertions.checkNotNull(formatHolder.format);
        int encoderDelay = format.encoderDelay;
        int encoderPadding = format.encoderPadding;
        if (encoderDelay != 0 || encoderPadding != 0) {
          // Clear gapless playback metadata if the start/end points don't match the media.
          if (startUs != 0) {
            encoderDelay = 0;
          }
          if (endUs != Long.MIN_VALUE) {
            encoderPadding = 0;
          }
          formatHolder.format = format.copyWithGaplessInfo(encoderDelay, encoderPadding);
        }
        return -5;
      }
      long endUs = ClippingMediaPeriod.this.endUs;
      // Ends the stream at the clip end in two cases: a sample at or beyond endUs was read, or
      // nothing was read while the buffered position already reports the end and no decryption
      // keys are awaited. The buffer's contents are cleared so no sample past endUs is passed on.
      if (endUs != Long.MIN_VALUE
          && ((result == -4 && buffer.timeUs >= endUs)
              || (
                  result == -3
                      && getBufferedPositionUs() == Long.MIN_VALUE
                      && !buffer.waitingForKeys))) {
        buffer.clear();
        buffer.setFlags(4);
        sentEos = true;
        return -4;
      }
      return result;
    }

    @Override
    public int skipData(long positionUs) {
      if (isPendingInitialDiscontinuity()) {
        return -3;
      }
      return stream.skipData(positionUs);
    }
  }

  public final MediaPeriod mediaPeriod;

  private ClippingSampleStream[] sampleStreams;
  private @Nullable MediaPeriod.Callback callback;

  public long startUs;
  public long endUs;

  /**
   * Position at which a discontinuity is still to be reported; the sentinel value compared in
   * isPendingInitialDiscontinuity means none is pending.
   */
  private long pendingInitialDiscontinuityPositionUs;

  /**
   * Creates a new clipping media period that provides a clipped view of the specified [mediaPeriod]'s
   * media.
   *
   * @param mediaPeriod The media period to clip.
   * @param enableInitialClipping Whether an initial discontinuity at startUs should be reported.
   * @param startUs The start time for the period.
   * @param endUs The end time for the period, or Long.MIN_VALUE for the end of the media.
   */
  public ClippingMediaPeriod(
      MediaPeriod mediaPeriod, boolean enableInitialClipping, long startUs, long endUs) {
    this.mediaPeriod = mediaPeriod;
    sampleStreams = new ClippingSampleStream[0];
    // With initial clipping enabled, the first readDiscontinuity call reports startUs; otherwise
    // nothing is pending from the start.
    pendingInitialDiscontinuityPositionUs =
        enableInitialClipping ? startUs : -9223372036854775807L;
    this.startUs = startUs;
    this.endUs = endUs;
  }

  /**
   * Updates the clipping start/end times for this period.
   *
   * @param startUs The new start time for the period.
   * @param endUs The new end time for the period, or Long.MIN_VALUE for the end of the media.
   */
  public void setClipping(long startUs, long endUs) {
    this.startUs = startUs;
    this.endUs = endUs;
  }

  // MediaPeriod implementation.

  @Override
  public void prepare(MediaPeriod.Callback callback, long positionUs) {
    this.callback = callback;
    // Registers this wrapper, not the caller, with the child, so child callbacks can be re-sent
    // naming this period.
    mediaPeriod.prepare(this, positionUs);
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {
    mediaPeriod.maybeThrowPrepareError();
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return mediaPeriod.getTrackGroups();
  }

  @Override
  public long selectTracks(
      TrackSelection[] selections,
      boolean[] mayRetainStreamFlags,
      SampleStream[] streams,
      boolean[] streamResetFlags,
      long positionUs) {
    // Unwraps the caller's streams so the child sees its own stream objects; the cast expects
    // every non-null entry to be a ClippingSampleStream.
    sampleStreams = new ClippingSampleStream[streams.length];
    SampleStream[] childStreams = new SampleStream[streams.length];
    for (int i = 0; i < streams.length; i++) {
      sampleStreams[i] = (ClippingSampleStream) streams[i];
      childStreams[i] = sampleStreams[i] != null ? sampleStreams[i].stream : null;
    }
    long enablePositionUs =
        mediaPeriod.selectTracks(selections, mayRetainStreamFlags, childStreams, streamResetFlags, positionUs);
    // The discontinuity stays pending only if it already was, the selection starts at startUs and
    // a non-audio track is chosen; it then moves to the position the child actually enabled at.
    pendingInitialDiscontinuityPositionUs =
        isPendingInitialDiscontinuity()
                && positionUs == startUs
                && shouldKeepInitialDiscontinuity(startUs, selections)
            ? enablePositionUs
            : -9223372036854775807L;
    // The child may return the requested position unchanged, or any position inside the clip
    // bounds.
    Assertions.checkState(
        enablePositionUs == positionUs
            || (enablePositionUs >= startUs
                && (endUs == Long.MIN_VALUE || enablePositionUs <= endUs)));
    // Existing wrappers are reused when the child kept the same stream, which keeps their
    // end-of-stream state; new child streams get fresh wrappers and dropped ones become null.
    for (int i = 0; i < streams.length; i++) {
      if (childStreams[i] == null) {
        sampleStreams[i] = null;
      } else if (sampleStreams[i] == null || sampleStreams[i].stream != childStreams[i]) {
        sampleStreams[i] = new ClippingSampleStream(childStreams[i]);
      }
      streams[i] = sampleStreams[i];
    }
    return enablePositionUs;
  }

  @Override
  public void discardBuffer(long positionUs, boolean toKeyframe) {
    mediaPeriod.discardBuffer(positionUs, toKeyframe);
  }

  @Override
  public void reevaluateBuffer(long positionUs) {
    mediaPeriod.reevaluateBuffer(positionUs);
  }

  @Override
  public boolean continueLoading(long positionUs) {
    return mediaPeriod.continueLoading(positionUs);
  }

  @Override
  public boolean isLoading() {
    return mediaPeriod.isLoading();
  }

  @Override
  public long getNextLoadPositionUs() {
    long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
    // Long.MIN_VALUE means the end; a child position at or past endUs is also reported as the end,
    // e.g. endUs 10000000 and child 10000000 gives Long.MIN_VALUE.
    return nextLoadPositionUs != Long.MIN_VALUE
            && (endUs == Long.MIN_VALUE || nextLoadPositionUs < endUs)
        ? nextLoadPositionUs
        : Long.MIN_VALUE;
  }

  @Override
  public long getBufferedPositionUs() {
    long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
    return bufferedPositionUs != Long.MIN_VALUE
            && (endUs == Long.MIN_VALUE || bufferedPositionUs < endUs)
        ? bufferedPositionUs
        : Long.MIN_VALUE;
  }

  @Override
  public long seekToUs(long positionUs) {
    // A seek cancels any pending initial discontinuity and clears synthesized end-of-stream flags
    // before delegating, so streams read again from the new position.
    pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
    for (ClippingSampleStream sampleStream : sampleStreams) {
      if (sampleStream != null) {
        sampleStream.clearSentEos();
      }
    }
    long seekUs = mediaPeriod.seekToUs(positionUs);
    Assertions.checkState(
        seekUs == positionUs
            || (seekUs >= startUs && (endUs == Long.MIN_VALUE || seekUs <= endUs)));
    return seekUs;
  }

  @Override
  public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    // A seek to startUs is returned exactly; other positions go to the child with tolerances
    // narrowed to the clip bounds.
    if (positionUs == startUs) {
      return startUs;
    }
    SeekParameters clippedSeekParameters = clipSeekParameters(positionUs, seekParameters);
    return mediaPeriod.getAdjustedSeekPositionUs(positionUs, clippedSeekParameters);
  }

  // MediaPeriod.Callback implementation.

  @Override
  public void onPrepared(MediaPeriod mediaPeriod) {
    // prepare must have stored the callback first; events are forwarded naming this wrapper in
    // place of the child.
    Assertions.checkNotNull(callback).onPrepared(this);
  }

  @Override
  public void onContinueLoadingRequested(MediaPeriod source) {
    Assertions.checkNotNull(callback).onContinueLoadingRequested(this);
  }

  @Override
  public List getStreamKeys(List keys) {
    return StreamKeyHelper.getStreamKeys(this, keys);
  }

  @Override
  public long readDiscontinuity() {
    if (isPendingInitialDiscontinuity()) {
      long initialDiscontinuityUs = pendingInitialDiscontinuityPositionUs;
      // Clearing first makes the nested call take the child branch below, so it returns the
      // child's discontinuity, or the sentinel when the child has none.
      pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
      // A discontinuity from the wrapped period takes precedence over the initial one.
      long childDiscontinuityUs = readDiscontinuity();
      return childDiscontinuityUs != -9223372036854775807L ? childDiscontinuityUs : initialDiscontinuityUs;
    }
    long discontinuityUs = mediaPeriod.readDiscontinuity();
    if (discontinuityUs == -9223372036854775807L) {
      return -9223372036854775807L;
    }
    // Any discontinuity the child reports must fall inside the clip bounds.
    Assertions.checkState(discontinuityUs >= startUs);
    Assertions.checkState(endUs == Long.MIN_VALUE || discontinuityUs <= endUs);
    return discontinuityUs;
  }

  public boolean isPendingInitialDiscontinuity() {
    return pendingInitialDiscontinuityPositionUs != -9223372036854775807L;
  }

  private SeekParameters clipSeekParameters(long positionUs, SeekParameters seekParameters) {
    // Tolerances are clamped so the adjusted seek cannot leave the clip: with startUs 2000000,
    // position 3000000 and a before-tolerance of 5000000, the before-tolerance becomes 1000000. A
    // new object is built only when a value changed.
    long toleranceBeforeUs = Util.constrainValue(seekParameters.toleranceBeforeUs, 0, positionUs - startUs);
    long toleranceAfterUs =
        Util.constrainValue(
            seekParameters.toleranceAfterUs,
            0,
            endUs == Long.MIN_VALUE ? Long.MAX_VALUE : (endUs - positionUs));
    if (toleranceBeforeUs != seekParameters.toleranceBeforeUs
        || toleranceAfterUs != seekParameters.toleranceAfterUs) {
      return new SeekParameters(toleranceBeforeUs, toleranceAfterUs);
    }
    return seekParameters;
  }

  private static boolean shouldKeepInitialDiscontinuity(
      long startUs, TrackSelection[] trackSelections) {
    // Keep the discontinuity when clipping starts after zero and a non-audio track is selected.
    if (startUs != 0) {
      // Null selections are skipped; the first selected format whose sample MIME type is not audio
      // keeps the discontinuity.
      for (TrackSelection trackSelection : trackSelections) {
        if (trackSelection != null
            && !MimeTypes.isAudio(
                trackSelection.getSelectedFormat().sampleMimeType)) {
          return true;
        }
      }
    }
    return false;
  }
}
