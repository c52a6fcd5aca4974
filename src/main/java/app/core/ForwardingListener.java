/*
 * Relays each load event to the callback currently held by the target controller, reading the
 * field at event time so a callback set or cleared later is honored; events are dropped while it
 * is null.
 */
package app.core;

public class ForwardingListener implements LoadListener {
   public final LoadController target;

   @Override
   public void onStart() {
      LoadListener listener = this.target.callback;
      if (listener != null) {
         listener.onStart();
     }

  }

   @Override
   public void onError(LoadError error) {
      LoadCallback callback = this.target.callback;
      if (callback != null) {
         callback.onError(error);
     }

  }

   @Override
   public void onFinish() {
      LoadCallback callback = this.target.callback;
      if (callback != null) {
         callback.onFinish();
     }

  }

   @Override
   public void onLoaded() {
      LoadCallback callback = this.target.callback;
      if (callback != null) {
         callback.onLoaded();
     }

  }

   public ForwardingListener(LoadController target) {
      this.target = target;
  }
}
