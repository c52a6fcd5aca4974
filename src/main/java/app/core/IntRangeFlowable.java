/*
 * Emits the integers from start up to, but not including, start + count, and respects
 * backpressure. subscribeActual picks a subscription class by subscriber type. Both classes share
 * RangeSubscriptionBase, which stores the next index and the cancel flag, serves fused pulls
 * through poll, and starts emission from request. The subscription's own atomic counter holds
 * outstanding demand, and only a request call that gets 0 back from the add runs the emission
 * loop.
 */
package app.core;

public final class IntRangeFlowable extends BaseFlowable<Integer> {

    public final int start;

    public final int end;

    public IntRangeFlowable(int start, int count) {
        this.start = start;
        this.end = start + count;
    }

    @Override
    public void subscribeActual(DownstreamSubscriber<? super Integer> subscriber) {
        // A TryOnNextSubscriber gets the conditional variant, in which rejected values do not use
        // up demand.
        if (subscriber instanceof TryOnNextSubscriber) {
            subscriber.onSubscribe(new RangeConditionalSubscription((TryOnNextSubscriber<? super Integer>)subscriber, start, end));
        } else {
            subscriber.onSubscribe(new RangeSubscription(subscriber, start, end));
        }
    }

    public abstract static class RangeSubscriptionBase
    extends AtomicQueueSubscription<Integer> {
        private static final long serialVersionUID = -2252972430506210021L;

        /** The current index. */
        public int index;
        /** The hard end index. */
        public final int end;

        /** Set to true if downstream called cancel(). */
        public volatile boolean cancelled;

        public RangeSubscriptionBase(int start, int end) {
            this.index = start;
            this.end = end;
        }

        /**
         * Used when the consumer pulls values itself; null marks the end, so start 5 with count 2
         * yields 5, 6 and then null.
         */
        @ReturnNullable
        @Override
        public final Integer poll() {
            int i = index;
            if (i == end) {
                return null;
            }
            index = i + 1;
            return i;
        }

        @Override
        public final void clear() {
            index = end;
        }

        @Override
        public final boolean isEmpty() {
            return index == end;
        }

        @Override
        public final void cancel() {
            cancelled = true;
        }

        /**
         * Only the call that receives 0 back from AtomicLongHelper.add starts emitting; any other
         * call just adds demand, which a running slowPath picks up through get(). An unbounded
         * request goes to fastPath, which emits without counting.
         */
        @Override
        public final void request(long n) {
            if (RequestHelper.validate(n)) {
                if (AtomicLongHelper.add(this, n) == 0L) {
                    if (n == Long.MAX_VALUE) {
                        fastPath();
                    } else {
                        slowPath(n);
                    }
                }
            }
        }

        public abstract void fastPath();

        public abstract void slowPath(long n);

        @Override
        public final int requestFusion(int mode) {
            // keeps only the first mode bit
            return mode & 1;
        }
    }

    public static final class RangeSubscription extends RangeSubscriptionBase {
        private static final long serialVersionUID = 2587302975077663557L;

        public final DownstreamSubscriber<? super Integer> subscriber;

        public RangeSubscription(DownstreamSubscriber<? super Integer> subscriber, int start,
                                 int end) {
            super(start, end);
            this.subscriber = subscriber;
        }

        @Override
        public void fastPath() {
            int e = end;
            DownstreamSubscriber<? super Integer> s = subscriber;
            for (int i = index; i != e; i++) {
                if (cancelled) {
                    return;
                }
                s.onNext(i);
            }

            // A cancel during the last onNext suppresses onComplete.
            if (cancelled) {
                return;
            }

            s.onComplete();
        }

        @Override
        public void slowPath(long r) {
            int f = end;
            int idx = index;
            DownstreamSubscriber<? super Integer> s = subscriber;

            // cache the expected number of invocation until request() gets called in another thread again
            long e = 0L;

            for (;;) {
                while (e != r && idx != f) {
                    if (cancelled) {
                        return;
                    }

                    s.onNext(idx);

                    e++;
                    idx++;
                }

                // Completion is sent as soon as the range runs out, whatever demand is left,
                // unless cancelled.
                if (idx == f) {
                    if (!cancelled) {
                        s.onComplete();
                    }
                    return;
                }
                // The counter is read again after e items; if more demand has arrived, the loop
                // goes on without resetting e.
                r = get();
                if (e == r) {
                    // index is saved before the used demand is given back, so the next call that
                    // finds the counter at zero resumes here. Example: request(3) on 0..9 emits 0,
                    // 1 and 2, subtracts 3 to reach 0 and returns; a later request(2) then emits 3
                    // and 4.
                    index = idx;
                    r = addAndGet(-e);
                    if (r == 0L) {
                        return;
                    }
                    e = 0L;
                }
            }
        }
    }

    public static final class RangeConditionalSubscription extends RangeSubscriptionBase {
        private static final long serialVersionUID = 2587302975077663557L;

        public final TryOnNextSubscriber<? super Integer> conditionalSubscriber;

        public RangeConditionalSubscription(TryOnNextSubscriber<? super Integer> conditionalSubscriber, int start,
                                            int end) {
            super(start, end);
            this.conditionalSubscriber = conditionalSubscriber;
        }

        @Override
        public void fastPath() {
            int e = end;
            TryOnNextSubscriber<? super Integer> s = conditionalSubscriber;
            // The result of tryOnNext is ignored here because demand is unbounded.
            for (int i = index; i != e; i++) {
                if (cancelled) {
                    return;
                }
                s.tryOnNext(i);
            }

            if (cancelled) {
                return;
            }

            s.onComplete();
        }

        @Override
        public void slowPath(long r) {
            int f = end;
            int idx = index;
            TryOnNextSubscriber<? super Integer> s = conditionalSubscriber;

            // cache the expected number of invocation until request() gets called in another thread again
            long e = 0L;

            for (;;) {
                while (e != r && idx != f) {
                    if (cancelled) {
                        return;
                    }

                    // Rejected values still advance idx but not e, so they are skipped without
                    // using up a request.
                    if (s.tryOnNext(idx)) {
                        e++;
                    }

                    idx++;
                }

                if (idx == f) {
                    if (!cancelled) {
                        s.onComplete();
                    }
                    return;
                }
                r = get();
                if (e == r) {
                    index = idx;
                    r = addAndGet(-e);
                    if (r == 0L) {
                        return;
                    }
                    e = 0L;
                }
            }
        }
    }
}
