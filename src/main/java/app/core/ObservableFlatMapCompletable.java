/*
 * Completable that subscribes to an observable source and maps each value to a SingleSource,
 * keeping only the newest inner subscription. A new value disposes the previous inner before the
 * new one is subscribed. Downstream completes once upstream is done and no inner is active. Errors
 * gather in an ErrorCollector: they are emitted at once, after disposing everything, or held until
 * termination when delayErrors is set. The inners reference is null when idle, holds the active
 * inner, or holds the innerDisposed marker after disposal.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps a sequence of values into CompletableSources and awaits their termination.
 *
 * @param <T> the value type
 */
public final class ObservableFlatMapCompletable<T> extends Completable {

    public final ObservableSource<T> source;

    /**
     * Each mapped source is subscribed with a CompletableObserver inner.
     */
    public final Function<? super T, ? extends SingleSource> mapper;

    public final boolean delayErrors;

    public ObservableFlatMapCompletable(ObservableSource<T> source,
                                        Function<? super T, ? extends SingleSource> mapper,
                                        boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // When tryScalarSubscribe reports that it handled the source itself, no main observer is
        // created.
        if (!ScalarHelper.tryScalarSubscribe(source, mapper, observer)) {
            source.subscribe(new FlatMapCompletableMainObserver<T>(observer, mapper, delayErrors));
        }
    }

    public static final class FlatMapCompletableMainObserver<T> implements Observer<T>, Disposable {

        public final CompletableObserver downstream;

        public final Function<? super T, ? extends SingleSource> mapper;

        public final ErrorCollector errors;

        /**
         * Only getAndSet and compareAndSet change this, so racing onNext, dispose and inner
         * callbacks each see a single winner.
         */
        public final AtomicReference<FlatMapCompletableInnerObserver> inners;

        public final boolean delayErrors;

        /**
         * Volatile because inner callbacks may read it on other threads after upstream completes.
         */
        public volatile boolean done;

        /**
         * Identity marker with a null parent; disposeInners skips disposing it, and onNext stops
         * subscribing once it is installed.
         */
        public static final FlatMapCompletableInnerObserver innerDisposed
                = new FlatMapCompletableInnerObserver(null);

        public Disposable upstream;

        public FlatMapCompletableMainObserver(CompletableObserver downstream, Function<? super T, ? extends SingleSource> mapper,
                                       boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new ErrorCollector();
            this.inners = new AtomicReference<FlatMapCompletableInnerObserver>();
        }

        public void disposeInners() {
            // getAndSet disposes the previous inner exactly once, even when dispose races with
            // onNext.
            FlatMapCompletableInnerObserver inner = inners.getAndSet(innerDisposed);
            if (inner != null && inner != innerDisposed) {
                inner.dispose2();
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second subscription and keeps the first upstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            SingleSource cs;

            try {
                cs = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                ErrorPlugins.throwIfFatal(ex);
                // Upstream is disposed first so no more values arrive while the error path runs.
                upstream.dispose();
                onError(ex);
                return;
            }

            FlatMapCompletableInnerObserver inner = new FlatMapCompletableInnerObserver(this);

            // Retries when another thread swaps inners between get and compareAndSet. If the
            // marker is found, the mapped source is dropped without being subscribed.
            for (; ; ) {
                FlatMapCompletableInnerObserver current = inners.get();
                if (current == innerDisposed) {
                    break;
                }
                if (inners.compareAndSet(current, inner)) {
                    // A replaced inner's late callbacks fail their compareAndSet(inner, null): an
                    // error goes to ErrorHandler and a completion is ignored.
                    if (current != null) {
                        current.dispose2();
                    }
                    cs.subscribe(inner);
                    return;
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            // addThrowable returns false once the collector has terminated, so the error is routed
            // to ErrorHandler.
            if (errors.addThrowable(t)) {
                if (delayErrors) {
                    // In delay mode an upstream error counts as completion, and the collected
                    // error is emitted once no inner is active.
                    onComplete();
                } else {
                    disposeInners();
                    Throwable ex = errors.terminate();
                    // TERMINATED means another path has already signalled downstream, so nothing
                    // is sent twice.
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                }
            } else {
                ErrorHandler.onError(t);
            }
        }

        @Override
        public void onComplete() {
            // done is set before inners is read, so an inner that finishes at the same time sees
            // it in innerComplete and emits the result there.
            done = true;
            // Only an idle reference finishes here; an active inner finishes later through
            // innerComplete, and after disposal the marker blocks any signal.
            if (inners.get() == null) {
                Throwable ex = errors.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else {
                    downstream.onError(ex);
                }
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            disposeInners();
        }

        @Override
        public boolean isDisposed() {
            // Disposed exactly when the marker is installed.
            return inners.get() == innerDisposed;
        }

        public void innerError(FlatMapCompletableInnerObserver inner, Throwable e) {
            // Succeeds only if this inner is still the active one; a replaced or disposed inner
            // falls through to ErrorHandler.
            if (inners.compareAndSet(inner, null)) {
                if (errors.addThrowable(e)) {
                    if (delayErrors) {
                        // If upstream is still running, the error waits in the collector until
                        // onComplete emits it.
                        if (done) {
                            Throwable ex = errors.terminate();
                            downstream.onError(ex);
                        }
                    } else {
                        dispose();
                        Throwable ex = errors.terminate();
                        if (ex != ExceptionHelper.TERMINATED) {
                            downstream.onError(ex);
                        }
                    }
                    return;
                }
            }
            ErrorHandler.onError(e);
        }

        public void innerComplete(FlatMapCompletableInnerObserver inner) {
            // Counts only when this inner is still current and upstream is done; otherwise
            // onComplete finishes later.
            if (inners.compareAndSet(inner, null) && done) {
                Throwable ex = errors.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else {
                    downstream.onError(ex);
                }
            }
        }

        /**
         * Inner observer that keeps its own Disposable as the AtomicReference value, so dispose2
         * can cancel it.
         */
        public static final class FlatMapCompletableInnerObserver
                extends AtomicReference<Disposable>
                implements CompletableObserver {

            private static final long serialVersionUID = -8003404460084760287L;

            public final FlatMapCompletableMainObserver<?> parent;

            public FlatMapCompletableInnerObserver(FlatMapCompletableMainObserver<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // setOnce keeps the first Disposable and refuses any later one.
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onError(Throwable e) {
                parent.innerError(this, e);
            }

            @Override
            public void onComplete() {
                parent.innerComplete(this);
            }

            public void dispose2() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
