/*
 * Adapts a boxed Integer property to a primitive int setter that subclasses implement; a null
 * value throws NullPointerException on unboxing.
 */
package app.core;

public abstract class AbstractIntSetter<T> extends Property<T, Integer> {
   public AbstractIntSetter(String name) {
      super(Integer.class, name);
  }

   @Override
   public final void setValue(T object, Integer value) {
      this.setValue(object, value.intValue());
  }

   public abstract void setValue(T object, int value);
}
