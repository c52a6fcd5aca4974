/*
 * Wraps a Runnable as a source that never emits an item: subscribing runs it synchronously and
 * then signals completion or error, and call() runs it as a Callable returning null. The observer
 * gets its handle before the run, so disposing first skips it; an error after disposal goes to
 * ErrorHandler instead.
 */
package app.core;

import java.util.concurrent.Callable;

public final class RunnableObservable<T> extends BaseSingle<T> implements Callable<T> {

    public final Runnable runnable;

    public RunnableObservable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public T call() throws Exception {
        runnable.run();
        return null;//Always null
    }

    @Override
    public void subscribeActual(CompletionObserver<? super T> observer) {
        DisposableHandle d = DisposableHandles.create();
        observer.onSubscribe(d);
        if (!d.isDisposed()) {
            try {
                runnable.run();
            } catch (Throwable e) {
                ErrorPlugins.checkThrowable(e);
                if (!d.isDisposed()) {
                    observer.onError(e);
                } else {
                    ErrorHandler.report(e);
                }
                return;
            }
            if (!d.isDisposed()) {
                observer.onComplete();
            }
        }
    }
}
