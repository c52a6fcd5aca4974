/*
 * Moves the terminal signal of a Maybe source onto a given scheduler. subscribeActual subscribes
 * to the source on the calling thread, wrapping the downstream observer in SubscribeOnObserver.
 * That observer stores the value or error and schedules itself, and its run method then emits to
 * the downstream on the scheduler. The observer holds one Disposable at a time, first the upstream
 * and later the scheduled task, so dispose cancels whichever is current.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn2<T> extends SingleUpstreamBase<T, T> {

    public final Scheduler scheduler;

    public SingleSubscribeOn2(MaybeSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new SubscribeOnObserver<>(observer, scheduler));
    }

    // Stores the upstream result and hands it to the downstream on the scheduler.
    public static final class SubscribeOnObserver<T>
            extends AtomicReference<Disposable>
            implements MaybeObserver<T>, Disposable, Runnable {


        private static final long serialVersionUID = 8571289934935992137L;

        public final MaybeObserver<? super T> downstream;

        public final Scheduler scheduler;

        public T value;
        public Throwable error;

        public SubscribeOnObserver(MaybeObserver<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first upstream Disposable. The downstream receives this
            // wrapper, so its dispose calls come back through here.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // replace swaps the upstream Disposable for the scheduled task's without disposing the
            // old one, so a later dispose cancels the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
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
        public void run() {
            // The error is checked first, then the value, and completion is the fallback. Each
            // field is cleared before it is emitted, and a null value means completion.
            Throwable e = error;
            if (e != null) {
                error = null;
                downstream.onError(e);
                return;
            }

            T v = value;
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
                return;
            }

            downstream.onComplete();
        }
    }
}
