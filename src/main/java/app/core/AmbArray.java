/*
 * Merges the single results of many sources into one stream that honours downstream requests.
 * AmbArray subscribes one AmbCoordinator to every source, and each source puts exactly one entry
 * into a shared queue: its value, or a COMPLETE sentinel when it completes empty or fails. A
 * work-in-progress counter makes sure only one thread drains the queue at a time. Because every
 * source adds exactly one entry, the stream completes once sourceCount entries have been consumed.
 * The first error is delivered at once and cuts the stream short.
 */
package app.core;

import j$.lang.Iterable$_CC;
import j$.util.Collection;
import j$.util.Collection$_CC;
import j$.util.Spliterator;
import j$.util.function.Consumer;
import j$.util.function.Predicate;
import j$.util.stream.Stream;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 合并多个数据源的结果。
 */
public final class AmbArray<T> extends BaseFlowable<T> {

    public final ObservableSource<? extends T>[] sources;

    /**
     * Stores the caller's array as given; its length fixes how many entries the coordinator waits
     * for.
     */
    public AmbArray(ObservableSource<? extends T>[] sources) {
        this.sources = sources;
    }

    /**
     * Picks a queue, hands the coordinator to the downstream, then subscribes the sources in array
     * order.
     */
    @Override
    public void subscribeActual(DownstreamSubscriber<? super T> s) {
        ObservableSource<? extends T>[] sources = this.sources;
        int count;
        SimpleQueue<Object> queue;
        count = sources.length;

        // One entry per source is enough, so a fixed array of exactly count slots is used when
        // count is within the buffer size; larger counts use a linked queue.
        if (count <= BaseFlowable.bufferSize()) {
            queue = new BoundedQueue<Object>(count);
        } else {
            queue = new UnboundedQueue<Object>();
        }

        AmbCoordinator<T> ac = new AmbCoordinator<>(s, count, queue);
        // Called before any source is subscribed, so the downstream can request or cancel before
        // values arrive.
        s.onSubscribe(ac);

        AtomicReference<Throwable> error = ac.errors;

        for (ObservableSource<? extends T> source : sources) {
            // Stops subscribing further sources once the downstream has cancelled or an earlier
            // source has already failed.
            if (ac.isCancelled() || error.get() != null) {
                break;
            }
            source.subscribe(ac);
        }
    }

    /**
     * Subscribes to every source and relays their values downstream.
     */
    public static final class AmbCoordinator<T> extends AtomicWip<T> implements SingleObserver<T> {
        private static final long serialVersionUID = -660395290758764731L;

        /** The downstream observer to deliver events to. */
        public final DownstreamSubscriber<? super T> downstream;

        /** The number of sources. */
        public final int sourceCount;

        /** The composite disposable containing the inner disposables. */
        public final CompositeDisposable disposables;

        /** Queue of values and completion markers. */
        public final SimpleQueue<Object> queue;

        /**
         * Total items requested by the downstream; drainLoop emits only while emitted is below
         * this.
         */
        public final AtomicLong requested;

        /**
         * Holds the first error; AmbArray reads it through its AtomicReference type.
         */
        public final ErrorCollector errors;

        /**
         * The number of items emitted so far.
         */
        public long emitted;

        /**
         * Set by requestFusion; drain then signals the downstream to poll instead of pushing
         * values.
         */
        public boolean outputFused;

        /**
         * Set once the downstream cancels.
         */
        public volatile boolean cancelled;

        public AmbCoordinator(DownstreamSubscriber<? super T> downstream, int sourceCount, SimpleQueue<Object> queue) {
            this.downstream = downstream;
            this.sourceCount = sourceCount;
            this.disposables = new CompositeDisposable();
            this.requested = new AtomicLong();
            this.errors = new ErrorCollector();
            this.queue = queue;
        }

        /**
         * Collects each source's disposable so cancel or the first error can dispose them all
         * together.
         */
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        /**
         * Each source calls this at most once, so the bounded queue never needs more than one slot
         * per source.
         */
        @Override
        public void onSuccess(T value) {
            queue.offer(value);
            drain();
        }

        /**
         * Only the first error is stored; it disposes every source and queues a sentinel so the
         * count of entries still reaches sourceCount. Later errors are reported globally instead.
         */
        @Override
        public void onError(Throwable e) {
            if (errors.addThrowable(e)) {
                disposables.dispose();
                queue.offer(SentinelValues.COMPLETE);
                drain();
            } else {
                ErrorHandler.reportError(e);
            }
        }

        /**
         * An empty completion still adds one entry, which keeps the rule of one entry per source.
         */
        @Override
        public void onComplete() {
            queue.offer(SentinelValues.COMPLETE);
            drain();
        }

        /**
         * Only the call that moves the counter from 0 runs the loop; concurrent calls just raise
         * the counter, and the running loop sees this through its missed count and loops again.
         */
        public void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            if (outputFused) {
                drainFused();
            } else {
                drainLoop();
            }
        }

        /**
         * The counter is raised here and never lowered, so later drain calls return at once. The
         * queue is cleared only when no drain is running; a running drain clears it itself when it
         * sees cancelled.
         */
        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                disposables.dispose();

                // clear the queue only if no drain is in progress
                if (getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }

        /**
         * Requests that fail validation are ignored; valid ones are added to requested and trigger
         * a drain.
         */
        @Override
        public void request(long n) {
            if (RequestHelper.validate(n)) {
                AtomicLongHelper.add(requested, n);
                drain();
            }
        }

        /**
         * Fusion is granted only when bit 2 of the requested mode is set, answering 2; any other
         * mode answers 0 and drain keeps using drainLoop.
         */
        @Override
        public int requestFusion(int mode) {
            if ((mode & 2) != 0) {
                outputFused = true;
                return 2;
            }
            return 0;
        }

        /**
         * Never emits values itself: it sends onNext(null) to tell the fused downstream to call
         * poll, and it passes the error without terminating the collector.
         */
        public void drainFused() {
            DownstreamSubscriber<? super T> downstream = this.downstream;
            SimpleQueue<Object> queue = this.queue;

            int missed = 1;

            for (;;) {

                if (cancelled) {
                    queue.clear();
                    return;
                }

                Throwable error = errors.get();
                if (error != null) {
                    queue.clear();
                    downstream.onError(error);
                    return;
                }

                // Read before the emptiness check so every entry offered before completion is
                // signalled before onComplete.
                boolean d = queue.offeredCount() == sourceCount;

                if (!queue.isEmpty()) {
                    downstream.onNext(null);
                }

                if (d) {
                    downstream.onComplete();
                    return;
                }

                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * Pushes values up to the requested amount. Example with 3 sources and queue [v1,
         * COMPLETE, v2]: request(1) emits v1, then drops the COMPLETE so 2 entries are consumed. A
         * later request(1) emits v2, 3 are consumed, and onComplete follows.
         */
        public void drainLoop() {
            DownstreamSubscriber<? super T> a = this.downstream;
            SimpleQueue<Object> q = this.queue;

            long e = emitted;

            int missed = 1;

            for (;;) {

                long r = requested.get();

                // Each pass checks cancellation, the error and completion before polling, so none
                // of them waits behind queued values.
                while (e != r) {
                    // do not emit after cancellation
                    if (cancelled) {
                        q.clear();
                        return;
                    }

                    // If an error happens, report it immediately
                    Throwable error = errors.get();
                    if (error != null) {
                        q.clear();
                        a.onError(errors.terminate());
                        return;
                    }

                    // complete once as many items as sources have been consumed
                    if (q.consumedCount() == sourceCount) {
                        a.onComplete();
                        return;
                    }

                    Object v = q.poll();
                    if (v == null) {
                        // Empty for now; the remaining sources are still to signal.
                        break;
                    }

                    // skip over the sentinel value
                    if (v == SentinelValues.COMPLETE) {
                        // A sentinel uses up a source's entry but not a unit of demand, so e is
                        // left as it is.
                        continue;
                    }

                    a.onNext((T) v);

                    e++;
                }

                // we reached the logical end of the requested amount
                if (e == r) {
                    // report any error before completing
                    Throwable error = errors.get();
                    if (error != null) {
                        q.clear();
                        a.onError(errors.terminate());
                        return;
                    }

                    // cleanup any outstanding sentinel value on the queue

                    while (q.peek() == SentinelValues.COMPLETE) {
                        q.drop();
                    }

                    // complete once as many items as sources have been consumed
                    if (q.consumedCount() == sourceCount) {
                        a.onComplete();
                        return;
                    }
                }

                // Saved before the missed check so the next drain resumes from the right count.
                emitted = e;
                missed = addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return queue.isEmpty();
        }

        @Override
        public void clear() {
            queue.clear();
        }

        /**
         * Used in fused mode. It skips sentinels and returns null once the queue is empty;
         * sentinels still count toward consumedCount.
         */
        @Override
        @NullableResult
        public T poll() throws Exception {
            for (;;) {
                Object value = queue.poll();
                // we ended up polling the sentinel value
                if (value == SentinelValues.COMPLETE) {
                    continue;
                }

                return (T) value;
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Queue that counts offered and consumed items and supports peek.
     */
    public interface SimpleQueue<T> extends QueueSource<T> {

        @Override
        @NullableResult
        T poll();

        /**
         * Returns the head without removing it, or null when there is none.
         */
        T peek();

        /**
         * Number of entries added so far by offer.
         */
        int offeredCount();

        /**
         * Number of entries removed so far, sentinels included.
         */
        int consumedCount();

        /**
         * Removes the head without returning it. Callers use it only after peek has shown a head.
         */
        void drop();
    }

    /**
     * Linked queue for sources beyond the buffer size; it keeps the counts itself.
     */
    public static final class UnboundedQueue<T> extends ConcurrentLinkedQueue<T> implements SimpleQueue<T>, Collection {
        private static final long serialVersionUID = -4025173261791142821L;

        /**
         * Atomic because sources may offer from different threads at once.
         */
        public final AtomicInteger offered = new AtomicInteger();

        /**
         * Plain int, updated only by poll, which counts only non-null results.
         */
        public int consumed;

        /**
         * The two-value offer is not supported by either queue.
         */
        @Override
        public boolean offer(T v1, T v2) {
            throw new UnsupportedOperationException();
        }

        @Override
        @NullableResult
        public T poll() {
            T v = super.poll();
            if (v != null) {
                consumed++;
            }
            return v;
        }

        @Override
        public boolean offer(T v) {
            offered.getAndIncrement();
            return super.offer(v);
        }

        @Override
        public int offeredCount() {
            return offered.get();
        }

        @Override
        public int consumedCount() {
            return consumed;
        }

        /**
         * Goes through poll so the dropped entry is counted as consumed.
         */
        @Override
        public void drop() {
            poll();
        }

        /**
         * These methods forward the stream, forEach, removeIf and spliterator calls to the default
         * Collection and Iterable helper implementations.
         */
        @Override
        public Stream stream_2() {
            return Collection$_CC.$default$stream(this);
        }

        @Override
        public void forEach(Consumer action) {
            Iterable$_CC.$default$forEach(this, action);
        }

        @Override
        public boolean removeIf(Predicate filter) {
            return Collection$_CC.$default$removeIf(this, filter);
        }

        @Override
        public Spliterator spliterator_2() {
            return Collection$_CC.$default$spliterator(this);
        }

        @Override
        public Stream parallelStream_2() {
            return Collection$_CC.$default$parallelStream(this);
        }
    }

    /**
     * Fixed array with one slot per source. Producers claim slots with an atomic write index, and
     * the single consumer walks a plain read index.
     */
    public static final class BoundedQueue<T> extends AtomicReferenceArray<T> implements SimpleQueue<T> {
        private static final long serialVersionUID = -7969063454040569579L;

        /**
         * Number of slots claimed so far; it can grow past the capacity when extra offers are
         * rejected.
         */
        public final AtomicInteger writeIndex = new AtomicInteger();

        /**
         * Next slot to read; it equals length once every slot has been consumed.
         */
        public int readIndex;

        public BoundedQueue(int capacity) {
            super(capacity);
        }

        @Override
        public boolean offer(T v1, T v2) {
            throw new UnsupportedOperationException();
        }

        /**
         * A slot can be claimed but not yet written. For example, with writeIndex 2 and readIndex
         * 1, slot 1 may still be null, and the loop spins until the value appears. It returns null
         * only when no producer has claimed the slot.
         */
        @Override
        @NullableResult
        public T poll() {
            int index = readIndex;
            if (index == length()) {
                return null;
            }
            AtomicInteger wi = writeIndex;
            for (;;) {
                T o = get(index);
                if (o != null) {
                    readIndex = index + 1;
                    // Clears the consumed slot so the array does not keep a reference to the
                    // value.
                    lazySet(index, null);
                    return o;
                }
                if (wi.get() == index) {
                    return null;
                }
            }
        }

        /**
         * Null values are rejected because a null slot means "not yet written". An offer beyond
         * the capacity returns false and stores nothing.
         */
        @Override
        public boolean offer(T v) {
            ObjectHelper.requireNonNull(v, "value is null");
            int wi = writeIndex.getAndIncrement();
            if (wi < length()) {
                lazySet(wi, v);
                return true;
            }
            return false;
        }

        /**
         * May return null for a slot that is claimed but not yet written.
         */
        @Override
        public T peek() {
            int index = readIndex;
            if (index == length()) {
                return null;
            }
            return get(index);
        }

        /**
         * Compares against claimed slots, so it can report non-empty while a write is pending;
         * poll then waits for that write.
         */
        @Override
        public boolean isEmpty() {
            return readIndex == offeredCount();
        }

        /**
         * Polls until nothing is left or every claimed slot has been read.
         */
        @Override
        public void clear() {
            while (poll() != null && !isEmpty()) {
                ;
            }
        }

        @Override
        public int offeredCount() {
            return writeIndex.get();
        }

        @Override
        public int consumedCount() {
            return readIndex;
        }

        /**
         * Does not check the slot; drainLoop calls it only after peek has returned a sentinel.
         */
        @Override
        public void drop() {
            int ri = readIndex;
            lazySet(ri, null);
            readIndex = ri + 1;
        }
    }
}
