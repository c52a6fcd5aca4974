/*
 * Filters the single value from an upstream source: a value that passes the predicate goes on with
 * onSuccess, otherwise the downstream completes empty. Each subscription places a FilterObserver
 * between upstream and downstream, and that observer also serves as the downstream's disposable.
 */
package app.core;

public final class ObservableFilter<T> extends SingleUpstreamBase<T, T> {

    public final Predicate2<? super T> predicate;

    public ObservableFilter(ObservableSource<T> source, Predicate2<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void  subscribeActual(SingleObserver<? super T> t) {
        source.subscribe(new FilterObserver<T>(t, predicate));
    }

    public static final class FilterObserver<T> implements SingleObserver<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public final Predicate2<? super T> predicate;

        public Disposable upstreamDisposable;

        public FilterObserver(SingleObserver<? super T> actual, Predicate2<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Only when the helper accepts the new disposable is it stored and this observer
            // handed downstream.
            if (DisposableHelper.validate(this.upstreamDisposable, disposable)) {
                this.upstreamDisposable = disposable;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            boolean b;

            // A throwing predicate becomes an onError after fatal errors are rethrown by
            // throwIfFatal.
            try {
                b = predicate.test(value);
            } catch (Throwable ex) {
                ErrorPlugins.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }

            if (b) {
                downstream.onSuccess(value);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable error) {
            downstream.onError(error);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // The field is set to DISPOSED before the old upstream is disposed, so later
            // isDisposed calls query the DISPOSED marker.
            Disposable d = upstreamDisposable;
            upstreamDisposable = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstreamDisposable.isDisposed();
        }
    }
}
