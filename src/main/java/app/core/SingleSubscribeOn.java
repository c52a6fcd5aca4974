/*
 * Passes every item and error from the upstream stream through unchanged. When upstream completes,
 * it subscribes to the SingleSource and completes downstream only after that source completes in
 * turn. One SubscribeOnObserver handles both phases: it is the StreamObserver for upstream and the
 * CompletableObserver for the second source. done records which phase is active. Its own
 * AtomicReference holds the current Disposable, so dispose cancels whichever phase is running.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn<T> extends UpstreamObservable<T, T> {

    public final SingleSource source;

    public SingleSubscribeOn(ObservableStream<T> upstream, SingleSource source) {
        super(upstream);
        this.source = source;
    }

    @Override
    public void subscribeActual(StreamObserver<? super T> observer) {
        upstream.subscribe(new SubscribeOnObserver<T>(observer, source));
    }

    public static final class SubscribeOnObserver<T>
    extends AtomicReference<Disposable>
    implements StreamObserver<T>, CompletableObserver, Disposable {

        private static final long serialVersionUID = -1953724749712440952L;

        public final StreamObserver<? super T> downstream;

        public SingleSource source;

        public boolean done;

        public SubscribeOnObserver(StreamObserver<? super T> downstream, SingleSource source) {
            this.downstream = downstream;
            this.source = source;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The second source's onSubscribe also arrives here, and done keeps downstream from
            // getting onSubscribe twice.
            if (DisposableHelper.setOnce(this, d)) {
                if (!done) {
                    downstream.onSubscribe(this);
                }
            }
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                downstream.onComplete();
            } else {
                done = true;
                // Clearing the reference without disposing it drops the finished upstream, so
                // setOnce can accept the second source's Disposable.
                DisposableHelper.replace(this, null);

                SingleSource src = source;
                // source is read and cleared before subscribing, so the observer holds no
                // reference to it during the second phase.
                source = null;
                src.subscribe(this);
            }
        }
    }

}
