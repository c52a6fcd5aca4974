/*
 * Holds two private static methods, each taking a lock object and unconditionally throwing
 * UnsupportedOperationException; neither is reachable from outside the class.
 */
package app.core;

@Metadata(
   bv = {1, 0, 3},
   d1 = {""},
   d2 = {"", "monitor", "Ljpwf/ey4;", "a", "(Ljava/lang/Object;)V", "b", "kotlin-stdlib"},
   k = 2,
   mv = {1, 4, 1}
)
public final class MonitorKt {
   private static final void a(Object lock) {
      throw new UnsupportedOperationException("This function can only be used privately");
   }

   private static final void b(Object lock) {
      throw new UnsupportedOperationException("This function can only be used privately");
   }
}
