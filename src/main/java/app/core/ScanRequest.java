/*
 * Holds a named scan's options and listener, enabled on creation; the listener interface declares
 * no methods.
 */
package app.core;

public final class ScanRequest {
   private Listener2 listener;
   private ScanOptions info;
   private String name;
   private boolean enabled;

   public ScanRequest(String name, ScanOptions info, Listener2 listener) {
      this.enabled = true;
      this.name = name;
      this.info = info;
      this.listener = listener;
   }

   public interface Listener2 {
   }
}
