/*
 * A single source that never emits a value. Each subscription calls the supplier, and the observer
 * gets exactly one onError after onSubscribe.
 */
package app.core;

import java.util.concurrent.Callable;

/**
 * 订阅后立即发出 Callable 提供的异常
 */
public final class DeferredError<T> extends BaseSingle<T> {

    public final Callable<? extends Throwable> errorSupplier;

    public DeferredError(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        // onSubscribe is sent before the supplier runs, so the observer is ready for the error
        // even if the supplier fails.
        observer.onSubscribe(Disposables.empty());
        Throwable error;
        try {
            error = ObjectHelper.requireNonNull(errorSupplier.call(),
                    "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable t) {
            // A supplier that throws, or returns null and so fails the requireNonNull check, has
            // its own failure logged and delivered instead.
            error = t;
            ErrorPlugins.logError(error);
        }
        observer.onError(error);
    }
}
