/*
 * Exposes a single as a value source of signals: each subscriber is wrapped in a SignalObserver,
 * and the single is subscribed once per subscriber.
 */
package app.core;

@ExperimentalApi
public final class MaterializedObservable<T> extends ValueSource<Signal<T>> {
   public final BaseSingle<T> observable;

   public MaterializedObservable(BaseSingle<T> source) {
      this.observable = source;
  }

   @Override
   public void subscribeValueObserver(ValueObserver<? super Signal<T>> observer) {
      this.observable.subscribe(new SignalObserver<T>(observer));
  }
}
