/*
 * Adapts a SingleSource into a Completable whose terminal event reaches the downstream observer on
 * the given scheduler. The inner observer subscribes upstream and hands itself downstream as the
 * Disposable. On completion or error it swaps its held Disposable for the scheduled task, and
 * run() then delivers the stored error or the completion on the scheduler.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleToCompletable extends Completable {

  public final SingleSource source;

  public final Scheduler scheduler;

  public SingleToCompletable(SingleSource source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  public void subscribeActual(CompletableObserver cs) {
    source.subscribe(new SubscribeOnObserver(cs, scheduler));
  }

  /** Re-delivers the terminal event to the downstream observer on the scheduler. */
  public static final class SubscribeOnObserver extends AtomicReference<Disposable>
      implements CompletableObserver, Disposable, Runnable {

    private static final long serialVersionUID = 8571289934935992137L;

    public final CompletableObserver downstream;

    public final Scheduler scheduler;

    public Throwable error;

    public SubscribeOnObserver(CompletableObserver downstream, Scheduler scheduler) {
      this.downstream = downstream;
      this.scheduler = scheduler;
    }

    @Override
    public void onSubscribe(Disposable d) {
      // setOnce accepts only the first upstream Disposable, so downstream.onSubscribe runs at most
      // once.
      if (DisposableHelper.setOnce(this, d)) {
        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onError(Throwable e) {
      // The error is stored before scheduling so run() can tell the two outcomes apart; replacing
      // the held Disposable with the scheduled task means dispose() cancels a pending delivery.
      this.error = e;
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void onComplete() {
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public boolean isDisposed() {
      return DisposableHelper.isDisposed(get());
    }

    @Override
    public void dispose() {
      DisposableHelper.dispose(this);
    }

    @Override
    public void run() {
      // Reads and clears the stored error; a null error means the source completed.
      Throwable ex = error;
      if (ex != null) {
        error = null;
        downstream.onError(ex);
      } else {
        downstream.onComplete();
      }
    }
  }

}
