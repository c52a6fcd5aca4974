package app.core;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.StreamKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A downloader for media that is made up of segments.
 */
public abstract class SegmentDownloader<M extends StreamKeyConverter<M>> implements Loadable {

  /**
   * Tracks progress made by a [SegmentDownloader].
   */
  public static final class ProgressTracker implements CacheUtil.CopyProgressListener {
    private final Loadable.ProgressCallback listener;
    private final long contentLength;
    private final int totalSegments;

    private long bytesDownloaded;
    private int segmentsDownloaded;

    /**
     * @param listener A listener to receive progress updates.
     * @param contentLength The content length of the media in bytes, or -1 if unknown.
     * @param totalSegments The total number of segments in the media.
     * @param bytesDownloaded The number of bytes already downloaded.
     * @param segmentsDownloaded The number of segments already downloaded.
     */
    public ProgressTracker(
        Loadable.ProgressCallback listener,
        long contentLength,
        int totalSegments,
        long bytesDownloaded,
        int segmentsDownloaded) {
      this.listener = listener;
      this.contentLength = contentLength;
      this.totalSegments = totalSegments;
      this.bytesDownloaded = bytesDownloaded;
      this.segmentsDownloaded = segmentsDownloaded;
    }

    private float getPercentDownloaded() {
      if (contentLength != -1L && contentLength != 0) {
        return (bytesDownloaded * 100f) / contentLength;
      } else if (totalSegments != 0) {
        return (segmentsDownloaded * 100f) / totalSegments;
      }
      return -1.0f;
    }

    @Override
    public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
      bytesDownloaded += newBytesCached;
      listener.onProgress(contentLength, bytesDownloaded, getPercentDownloaded());
    }

    public void onSegmentDownloaded() {
      segmentsDownloaded++;
      listener.onProgress(contentLength, bytesDownloaded, getPercentDownloaded());
    }
  }

  /** Smallest unit of content to be downloaded. */
  public static class Segment implements Comparable<Segment> {

    /** The start time of the segment. */
    public final long startTimeUs;
    /** The [DataSpec2] of the segment. */
    public final DataSpec2 dataSpec;

    /**
     * @param startTimeUs The start time of the segment.
     * @param dataSpec The [DataSpec2] of the segment.
     */
    public Segment(long startTimeUs, DataSpec2 dataSpec) {
      this.startTimeUs = startTimeUs;
      this.dataSpec = dataSpec;
    }

    @Override
    public int compareTo(Segment other) {
      return Util.compareLong(this.startTimeUs, other.startTimeUs);
    }
  }

  private static final int BUFFER_SIZE = 131072; // 128 * 1024

  private final DataSpec2 dataSpec;
  private final ArrayList<StreamKey> keys;
  private final Cache cache;
  private final CacheSink upstream;
  private final CacheSink cacheReadDataSource;
  private final UpstreamSource executor;
  private final PriorityController priorityTaskManager;
  private final AtomicBoolean isCanceled;

  /**
   * @param manifestUri The [Uri] of the manifest to be downloaded.
   * @param streamKeys Keys defining which streams in the manifest should be selected for download.
   *     If empty, all streams are downloaded.
   * @param config The [DownloadConfig]
   */
  public SegmentDownloader(Uri manifestUri, List<StreamKey> streamKeys, DownloadConfig config) {
    this.dataSpec = toDataSpec(manifestUri);
    this.keys = new ArrayList<>(streamKeys);
    this.cache = config.getCache();
    this.upstream = config.getUpstream();
    this.cacheReadDataSource = config.getCacheReadDataSource();
    this.executor = config.getUpstreamSource();
    this.priorityTaskManager = config.getPriorityController();
    isCanceled = new AtomicBoolean();
  }

  /**
   * Returns a [DataSpec2] covering the whole resource at the given uri.
   */
  public static DataSpec2 toDataSpec(Uri uri) {
    return new DataSpec2(uri, 0L, -1L, null, 1);
  }

  /**
   * Downloads the selected streams in the media.
   *
   * @throws IOException If the download fails.
   */
  @Override
  public final void download(@Nullable Loadable.ProgressCallback listener)
      throws IOException, InterruptedException {
    priorityTaskManager.add(-1000);
    try {
      M manifest = getManifest(upstream, dataSpec);
      if (!keys.isEmpty()) {
        manifest = manifest.convert(keys);
      }
      List<Segment> segments = getSegments(upstream, manifest, false);
      int totalSegments = segments.size();

      // Scan the segments, removing any that are fully downloaded.
      int totalSegmentsDownloaded = 0;
      long totalBytesDownloaded = 0;
      long contentLength = 0;
      for (int i = segments.size() - 1; i >= 0; i--) {
        Segment segment = segments.get(i);
        Pair<Long, Long> segmentLengthAndBytes =
            CacheUtil.getCachedLengthAndBytes(segment.dataSpec, cache, executor);
        long segmentLength = segmentLengthAndBytes.first;
        long segmentBytesDownloaded = segmentLengthAndBytes.second;
        totalBytesDownloaded += segmentBytesDownloaded;
        if (segmentLength != -1L) {
          if (segmentLength == segmentBytesDownloaded) {
            // The segment is fully downloaded.
            totalSegmentsDownloaded++;
            segments.remove(i);
          }
          if (contentLength != -1L) {
            contentLength += segmentLength;
          }
        } else {
          contentLength = -1L;
        }
      }
      Collections.sort(segments);

      ProgressTracker progressTracker = null;
      if (listener != null) {
        progressTracker = new ProgressTracker(listener, contentLength, totalSegments, totalBytesDownloaded, totalSegmentsDownloaded);
      }
      // Download the segments.
      byte[] temporaryBuffer = new byte[BUFFER_SIZE];
      for (int i = 0; i < segments.size(); i++) {
        CacheUtil.cache(
            segments.get(i).dataSpec,
            cache,
            executor,
            upstream,
            temporaryBuffer,
            priorityTaskManager,
            -1000,
            progressTracker,
            isCanceled,
            true);
        if (progressTracker != null) {
          progressTracker.onSegmentDownloaded();
        }
      }
    } finally {
      priorityTaskManager.remove(-1000);
    }
  }

  @Override
  public void cancel() {
    isCanceled.set(true);
  }

  @Override
  public final void remove() throws InterruptedException {
    try {
      M manifest = getManifest(cacheReadDataSource, dataSpec);
      List<Segment> segments = getSegments(cacheReadDataSource, manifest, /* allowIncompleteList= */ true);
      for (int i = 0; i < segments.size(); i++) {
        removeDataSpec(segments.get(i).dataSpec);
      }
    } catch (IOException e) {
      // Ignore exceptions.
    } finally {
      removeDataSpec(dataSpec);
    }
  }

  /**
   * Downloads the manifest and returns it as an object.
   *
   * @param dataSource The [DataSource] through which to read.
   * @param dataSpec The manifest [DataSpec2].
   * @throws IOException If an error occurs reading data.
   */
  public abstract M getManifest(DataSource dataSource, DataSpec2 dataSpec)
      throws IOException;

  /**
   * Returns all segments in the stream.
   *
   * @param dataSource The [DataSource] to use to read the data if required.
   * @param manifest The fully resolved manifest.
   * @param allowIncompleteList Whether the resulting list may be incomplete.
   * @return A list of all the segments in the stream.
   * @throws InterruptedException Thrown if the thread was interrupted.
   * @throws IOException Thrown if there is an error reading the segments.
   */
  public abstract List<Segment> getSegments(
      DataSource dataSource, M manifest, boolean allowIncompleteList)
      throws InterruptedException, IOException;

  private void removeDataSpec(DataSpec2 dataSpec) {
    CacheUtil.remove(dataSpec, cache, executor);
  }
}
