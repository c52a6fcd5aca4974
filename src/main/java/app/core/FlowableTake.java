/*
 * Passes at most limit items from an upstream flow, then cancels upstream and completes
 * downstream. TakeSubscriber keeps two counters. The plain remaining field counts the items still
 * to deliver and is changed only by the signal methods. The subscriber's own atomic value counts
 * how many more items may still be requested upstream, and request changes it from any thread.
 */
package app.core;

import java.util.concurrent.atomic.AtomicLong;

public final class FlowableTake<T> extends FlowableSource<T, T> {
    public final long limit;

    public FlowableTake(BaseFlowable<T> f, long limit) {
        super(f);
        this.limit = limit;
    }

    @Override
    public void subscribeActual(DownstreamSubscriber<? super T> s) {
        source.subscribe(new TakeSubscriber<>(s, limit));
    }

    public static final class TakeSubscriber<T> extends AtomicLong implements ConditionalSubscriber<T>, UpstreamSubscription {
        private static final long serialVersionUID = 2288246011222124525L;

        public final DownstreamSubscriber<? super T> downstream;

        public long remaining;

        public UpstreamSubscription upstream;

        public TakeSubscriber(DownstreamSubscriber<? super T> actual, long limit) {
            this.downstream = actual;
            this.remaining = limit;
            lazySet(limit);
        }

        @Override
        public void onSubscribe(UpstreamSubscription upstream) {
            if (RequestHelper.validate(this.upstream, upstream)) {
                // With a limit of zero, upstream is cancelled at once and downstream is completed
                // without this subscriber ever being handed to it.
                if (remaining == 0L) {
                    upstream.cancel();
                    CompletionSignaler.complete(downstream);
                } else {
                    this.upstream = upstream;
                    downstream.onSubscribe(this);
                }
            }
        }

        @Override
        public void onNext(T t) {
            long r = remaining;
            if (r > 0) {
                remaining = --r;
                downstream.onNext(t);

                // Cancelling ahead of onComplete stops upstream as soon as the last allowed item
                // is delivered; any later items, errors or completions find remaining at zero.
                if (r == 0) {
                    upstream.cancel();
                    downstream.onComplete();
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (remaining > 0) {
                remaining = 0L;
                downstream.onError(t);
            } else {
                // Downstream has already completed once the limit is reached, so a late error goes
                // to the global ErrorHandler instead.
                ErrorHandler.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (remaining > 0) {
                remaining = 0L;
                downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            if (RequestHelper.validate(n)) {
                // Caps the total requested upstream at limit. With limit 5, request(3) forwards 3
                // and leaves 2, request(10) then forwards only 2, and further calls return. A
                // failed compareAndSet means another request changed the budget, so the loop
                // rereads it and retries.
                for (;;) {
                    long r = get();
                    if (r == 0L) {
                        return;
                    }
                    long toRequest;
                    if (r <= n) {
                        toRequest = r;
                    } else {
                        toRequest = n;
                    }
                    long remaining = r - toRequest;
                    if (compareAndSet(r, remaining)) {
                        upstream.request(toRequest);
                        return;
                    }
                }
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

    }
}
