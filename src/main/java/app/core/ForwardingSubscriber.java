/*
 * Adapts a completion-only observer to a subscriber interface. It passes completion and errors on
 * to the downstream subscriber, hands itself to downstream as the subscription, and turns cancel
 * into disposing the upstream. Because no items ever flow, request demand is ignored.
 */
package app.core;

public final class ForwardingSubscriber<T> implements CompletableObserver, UpstreamSubscription {

    public final DownstreamSubscriber<? super T> downstream;

    public Disposable upstream;

    public ForwardingSubscriber(DownstreamSubscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void request(long n) {
        // do nothing
    }

    @Override
    public void cancel() {
        // upstream is set only in onSubscribe, so calling cancel before that throws
        // NullPointerException.
        upstream.dispose();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Downstream is told about the subscription only when DisposableHelper.validate accepts
        // the new disposable.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable throwable) {
        downstream.onError(throwable);
    }
}
