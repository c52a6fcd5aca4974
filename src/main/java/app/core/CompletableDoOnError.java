/*
 * Wraps a Completable source so that a consumer sees each terminal event before the downstream
 * observer does. On error the consumer receives the Throwable; on completion it receives null, so
 * it must accept null.
 */
package app.core;

public final class CompletableDoOnError extends Completable {
    public final CompletableSource source;

    public final Consumer<? super Throwable> onErrorConsumer;

    public CompletableDoOnError(CompletableSource source, final Consumer<? super Throwable> onErrorConsumer) {
        this.source = source;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {

        // Each subscription wraps the observer in a fresh OnErrorObserver.
        source.subscribe(new OnErrorObserver(observer));
    }

    public final class OnErrorObserver implements CompletableObserver {
        private final CompletableObserver downstream;

        public OnErrorObserver(CompletableObserver observer) {
            this.downstream = observer;
        }

        @Override
        public void onComplete() {
            try {
                // If the consumer throws on completion, fatal errors are rethrown; otherwise
                // downstream gets that error instead of onComplete.
                onErrorConsumer.accept(null);
            } catch (Throwable e) {
                ErrorPlugins.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                ErrorPlugins.throwIfFatal(ex);
                // A consumer that throws is combined with the original error in a
                // CompositeException, so neither error is lost.
                e = new CompositeException(e, ex);
            }

            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }
    }
}
