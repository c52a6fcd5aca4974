/*
 * A single that fails at once: each subscriber gets an already disposed handle, then the stored
 * error, and never a value.
 */
package app.core;

public final class ErrorObservable<T> extends BaseSingle<T> {
   public final Throwable error;

   public ErrorObservable(Throwable error) {
      this.error = error;
  }

   @Override
   public void subscribeObserver(BaseSingleObserver<? super T> observer) {
      observer.onSubscribe(EmptyDisposables.disposed());
      observer.onError(this.error);
  }
}
