/*
 * Single source that never signals: subscribers only receive onSubscribe with the NEVER
 * disposable.
 */
package app.core;

public final class NeverObservable extends BaseSingle<Object> {

    public static final NeverObservable INSTANCE = new NeverObservable();

    @Override
    public void  subscribeActual(SingleObserver<? super Object> t) {
        t.onSubscribe(EmptyDisposable.NEVER);
    }
}
