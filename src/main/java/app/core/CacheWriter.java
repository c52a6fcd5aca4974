/*
 * Copies the resource at a URI into a cache through CacheUtil. The work can be cancelled and
 * removed again. The constructor takes the cache, sink, upstream source and priority controller
 * from a DownloadConfig. load holds a priority entry for as long as the copy runs. cancel sets a
 * flag that the running copy reads. ProgressForwarder turns byte counts into a percentage for the
 * caller's callback.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 把uri指向的数据写入缓存
 */
public final class CacheWriter implements Loadable {
    private static final int BUFFER_SIZE_BYTES = 128 * 1024;

    private final CacheSink cacheSink;
    private final Cache cache;
    private final DataSpec2 dataSpec;
    private final PriorityController priority;
    private final UpstreamSource upstream;
    private final AtomicBoolean canceled;

    /**
     * @param uri            The {@link Uri} to cache.
     * @param cacheKey       An optional key for the resource in the cache.
     * @param downloadConfig Supplies the cache, the sink, the upstream and the priority controller.
     */
    public CacheWriter(Uri uri, @Nullable String cacheKey, DownloadConfig downloadConfig) {
        // Describes the whole resource from position 0, with an optional cache key.
        this.dataSpec = new DataSpec2(uri, 0, -1L, cacheKey, 4);
        cache = downloadConfig.getCache();
        cacheSink = downloadConfig.getCacheSink();
        upstream = downloadConfig.getUpstream();
        priority = downloadConfig.getPriority();
        canceled = new AtomicBoolean();
    }

    @Override
    public void load(@Nullable ProgressCallback progressCallback)
            throws InterruptedException, IOException {
        // The finally block removes this priority entry even when caching throws or is
        // interrupted.
        priority.add(-1000);
        try {
            // A new 128 KiB buffer is used for each load. The shared canceled flag lets cancel
            // stop this call from another thread.
            CacheUtil.cache(
                    dataSpec,
                    cache,
                    upstream,
                    cacheSink,
                    new byte[BUFFER_SIZE_BYTES],
                    priority,
                    -1000,
                    /* progressCallback= */ progressCallback == null ? null : new ProgressForwarder(progressCallback),
                    canceled,
                    true);
        } finally {
            priority.remove(-1000);
        }
    }

    @Override
    public void cancel() {
        // The flag is never cleared here, so it stays set for any later load on this instance.
        canceled.set(true);
    }

    @Override
    public void remove() {
        // Removes the cached data for the same spec that load wrote.
        CacheUtil.remove(dataSpec, cache, upstream);
    }

    /**
     * 把缓存进度换算成百分比后转发给回调
     */
    public static final class ProgressForwarder implements CacheUtil.CopyProgressListener {
        private final Loadable.ProgressCallback listener;

        public ProgressForwarder(Loadable.ProgressCallback listener) {
            this.listener = listener;
        }

        /**
         * Example: requestLength 200 and bytesCached 50 give 25.0. An unknown length (-1) or a
         * zero length gives -1 and avoids dividing by zero. newBytesCached is not forwarded.
         */
        @Override
        public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
            float progress =
                    requestLength != -1L && requestLength != 0
                            ? (bytesCached * 100f) / requestLength : -1.0F;
            listener.onProgress(requestLength, bytesCached, progress);
        }
    }
}
