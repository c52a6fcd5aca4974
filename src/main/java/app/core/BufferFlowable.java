/*
 * Holds back a fixed number of items: BufferFlowable subscribes a BufferSubscriber to its source,
 * and that subscriber keeps up to count items in itself as a queue, emitting the oldest only when
 * a new one arrives. Requests and cancellation pass straight upstream. Each item absorbed into the
 * queue is paid for with an extra request of one, so downstream demand is not used up by items it
 * never receives.
 */
package app.core;

import java.util.ArrayDeque;

public final class BufferFlowable<T> extends FlowableSource<T, T> {

    public final int count;

    public BufferFlowable(BaseFlowable<T> source, int count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(DownstreamSubscriber<? super T> subscriber) {
        source.subscribe(new BufferSubscriber<T>(subscriber, count));
    }

    public static final class BufferSubscriber<T>
    extends ArrayDeque<T>
    implements ConditionalSubscriber<T>, UpstreamSubscription {
        private static final long serialVersionUID = -3807491841935125653L;

        public final DownstreamSubscriber<? super T> downstream;

        public final int count;

        public UpstreamSubscription upstream;

        public BufferSubscriber(DownstreamSubscriber<? super T> actual, int count) {
            super(count);
            this.downstream = actual;
            this.count = count;
        }

        @Override
        public void onSubscribe(UpstreamSubscription s) {
            if (RequestHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
            }
        }

        /**
         * With count 2 and input a, b, c, d: a and b each trigger request(1) and are queued; c
         * emits a, d emits b; c and d stay queued and are not emitted when onComplete arrives.
         */
        @Override
        public void onNext(T t) {
            if (count == size()) {
                downstream.onNext(poll());
            } else {
                upstream.request(1L);
            }

            offer(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
