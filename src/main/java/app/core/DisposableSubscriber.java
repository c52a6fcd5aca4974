/*
 * A cancellable subscriber that holds its upstream subscription in an atomic reference.
 * onSubscribe accepts the first subscription only, then calls onStart, which by default requests
 * an unbounded number of items. Cancelling and disposing both go through RequestHelper, and
 * disposal is detected by comparing against its CANCELLED marker.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableSubscriber<T> implements ConditionalSubscriber<T>, Disposable {

    /**
     * Holds the upstream once set, or the CANCELLED marker after disposal.
     */
    public final AtomicReference<UpstreamSubscription> subscription = new AtomicReference<>();


    public final void cancel() {
        dispose();
    }

    public void onStart() {
        request(Long.MAX_VALUE);
    }

    /**
     * Only valid after onSubscribe has stored an upstream. Before that, get returns null.
     */
    public final void request(long n) {
        subscription.get().request(n);
    }

    @Override
    public final void dispose() {
        RequestHelper.cancel(subscription);
    }

    @Override
    public final boolean isDisposed() {
        return subscription.get() == RequestHelper.CANCELLED;
    }


    @Override
    public final void onSubscribe(UpstreamSubscription s) {
        // setOnce succeeds only for the first subscription, so onStart and its initial request run
        // at most once.
        if (SubscriptionChecks.setOnce(this.subscription, s, getClass())) {
            onStart();
        }
    }
}
