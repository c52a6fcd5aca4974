/*
 * Maps each upstream item to a single-value source and emits that source's result downstream,
 * keeping at most one inner source live. A new upstream item disposes the previous inner source
 * and replaces it, so only the latest mapping's value can reach downstream. subscribeActual tries
 * ScalarSourceHelper's shortcut first and otherwise subscribes a FlatMapSingleObserver to the
 * source. That observer keeps the current InnerSingleObserver in an AtomicReference and gathers
 * errors in an ErrorCollector. It serializes every downstream signal through drain, using its
 * inherited AtomicInteger as a work counter. delayErrors chooses between failing at once and
 * holding errors until upstream and the inner source finish.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMapObservable<T, R> extends ObservableStream<R> {

    public final ObservableStream<T> source;
    public final Mapper<? super T, ? extends ValueSource<? extends R>> mapper;
    public final boolean delayErrors;

    public SingleFlatMapObservable(ObservableStream<T> source, Mapper<? super T, ? extends ValueSource<? extends R>> mapper, boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(StreamObserver<? super R> t) {
        // When the shortcut handles the subscription, no observer is ever attached to source.
        if (ScalarSourceHelper.tryScalarSubscribe(source, mapper, t)) {
            return;
        }

        source.subscribe(new FlatMapSingleObserver<T, R>(t, mapper, delayErrors));
    }

    public static final class FlatMapSingleObserver<T, R>
    extends AtomicInteger
    implements StreamObserver<T>, Disposable {

        private static final long serialVersionUID = -5402190102429853762L;

        public final StreamObserver<? super R> downstream;

        public final Mapper<? super T, ? extends ValueSource<? extends R>> mapper;

        public final boolean delayErrors;

        public final ErrorCollector errors;

        /**
         * Holds null when nothing is pending, the live InnerSingleObserver, or INNER_DISPOSED
         * after disposeInner or a mapper failure.
         */
        public final AtomicReference<InnerSingleObserver<R>> inner;

        public Disposable upstream;

        public volatile boolean cancelled;

        /**
         * Set by upstream onError or onComplete; drain finishes the stream only once this is true
         * and the slot is empty.
         */
        public volatile boolean done;

        public FlatMapSingleObserver(StreamObserver<? super R> downstream, Mapper<? super T, ? extends ValueSource<? extends R>> mapper, boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new ErrorCollector();
            this.inner = new AtomicReference<InnerSingleObserver<R>>();
        }

        @SuppressWarnings("unchecked")
        public void disposeInner() {
            // getAndSet marks the slot terminal first, so an onNext racing with this call sees
            // INNER_DISPOSED and installs nothing new.
            InnerSingleObserver<R> current = inner.getAndSet((InnerSingleObserver<R>)INNER_DISPOSED);
            if (current != null && current != INNER_DISPOSED) {
                current.disposeUpstream();
            }
        }

        public void drain() {
            // Only the caller that moves the counter up from 0 runs the loop; the others just
            // increment it so the running loop goes round again. Example: a call during a running
            // loop lifts the counter from 1 to 2. When the loop then finds nothing to emit,
            // addAndGet(-1) leaves 1, so it makes one more pass and exits at 0.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;

            final StreamObserver<? super R> downstream = this.downstream;
            final ErrorCollector error = this.errors;
            final AtomicReference<InnerSingleObserver<R>> inner = this.inner;

            for (;;) {
                if (cancelled) {
                    return;
                }
                // Without delayErrors, the first collected error ends the stream at once, even if
                // an inner value is waiting.
                if (error.get() != null && !delayErrors) {
                    downstream.onError(error.terminate());
                    return;
                }

                // done is read before the slot. Upstream signals arrive in order, so once done is
                // seen, every inner observer created by onNext is already in the slot.
                boolean d = done;

                InnerSingleObserver<R> innerSingleObserver = inner.get();
                boolean empty = innerSingleObserver == null;

                if (d && empty) {
                    Throwable e = error.terminate();
                    if (e != null) {
                        downstream.onError(e);
                    } else {
                        downstream.onComplete();
                    }
                    return;
                }

                // A pending inner observer whose value has not arrived leaves nothing to emit. The
                // loop gives back the work it has seen and exits unless more drain calls arrived
                // meanwhile.
                if (empty || innerSingleObserver.item == null) {
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                } else {
                    // The slot is cleared before emitting so a later pass can complete once done
                    // is set. compareAndSet leaves in place a newer observer that onNext has just
                    // installed.
                    inner.compareAndSet(innerSingleObserver, null);

                    downstream.onNext(innerSingleObserver.item);
                }
            }
        }

        public void innerError(InnerSingleObserver<R> sender, Throwable exc) {
            // Only the observer still in the slot may report its error. An error from one already
            // replaced, or arriving after the collector has terminated, goes to ErrorHandler
            // instead.
            if (inner.compareAndSet(sender, null)) {
                if (errors.addError(exc)) {
                    if (!delayErrors) {
                        // Without delayErrors, the whole chain is cancelled here; with it, the
                        // error waits in the collector until upstream finishes.
                        upstream.dispose();
                        disposeInner();
                    }
                    drain();
                    return;
                }
            }
            ErrorHandler.onError(exc);
        }

        @Override
        public void dispose() {
            cancelled = true;
            upstream.dispose();
            disposeInner();
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription, so upstream is assigned only once.
            if (DisposableHelper.validate(upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNext(T value) {
            // The previous inner source is disposed so its result can no longer arrive; the CAS
            // loop below then replaces it in the slot.
            InnerSingleObserver<R> current = inner.get();
            if (current != null) {
                current.disposeUpstream();
            }

            ValueSource<? extends R> source;

            try {
                source = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null SingleSource");
            } catch (Throwable ex) {
                ErrorPlugins.throwIfFatal(ex);
                upstream.dispose();
                // Marking the slot terminal stops any later onNext from installing an inner
                // observer.
                inner.getAndSet((InnerSingleObserver<R>)INNER_DISPOSED);
                onError(ex);
                return;
            }

            InnerSingleObserver<R> innerSingleObserver = new InnerSingleObserver<R>(this);
            InnerSingleObserver<R> c;
            // Retries while another thread changes the slot, and gives up if the slot has become
            // INNER_DISPOSED, as after dispose or a non-delayed error.
            do {
                c = inner.get();
                if (c == INNER_DISPOSED) {
                    return;
                }
            } while (!inner.compareAndSet(c, innerSingleObserver));

            // The observer is installed before subscribing, so a value delivered synchronously
            // during subscribe already finds it in the slot when drain runs.
            source.subscribe(innerSingleObserver);
        }

        @Override
        public void onError(Throwable t) {
            // addError fails once the collector has terminated, and the error then goes to
            // ErrorHandler rather than downstream.
            if (errors.addError(t)) {
                if (!delayErrors) {
                    disposeInner();
                }
                done = true;
                drain();
            } else {
                ErrorHandler.onError(t);
            }
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        // Marks the inner slot as terminated so no further inner sources are accepted.
        public static final InnerSingleObserver<Object> INNER_DISPOSED = new InnerSingleObserver<Object>(null);

        public static final class InnerSingleObserver<R> extends AtomicReference<Disposable>
        implements ValueObserver<R> {

            private static final long serialVersionUID = 8042919737683345351L;

            public final FlatMapSingleObserver<?, R> parent;

            /**
             * Volatile because onSuccess may run on a different thread from the drain loop that
             * reads it; null means no value yet.
             */
            public volatile R item;

            public InnerSingleObserver(FlatMapSingleObserver<?, R> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onSuccess(R value) {
                // The value is stored before drain runs, but drain emits it only while this
                // observer is still the one in the slot.
                item = value;
                parent.drain();
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(this, e);
            }

            public void disposeUpstream() {
                DisposableHelper.dispose(this);
            }
        }
    }

}
