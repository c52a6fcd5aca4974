/*
 * Base for a reference to a property that takes no arguments. Reflection goes through
 * ReflectionSupport.reflectProperty; receiver and delegate are read from the resolved reflected
 * object, and invoking the reference returns get().
 */
package app.core;

public abstract class SimplePropertyReference extends ReflectableReference implements NoArgProperty {
   public SimplePropertyReference() {
   }

   @Override
   public ReflectedCallable reflected() {
      return ReflectionSupport.reflectProperty(this);
   }

   @Override
   @SinceVersion(
      version = "1.1"
   )
   public Object getReceiver() {
      // The resolved reflected object is cast to NoArgProperty, and getDelegate does the same
      // below.
      return ((NoArgProperty)this.resolveReflected()).getReceiver();
   }

   @Override
   public NoArgProperty.Accessor getDelegate() {
      return ((NoArgProperty)this.resolveReflected()).getDelegate();
   }

   @Override
   public Object invoke() {
      // Calling the reference as a function reads the property's current value.
      return get();
   }

   @SinceVersion(
      version = "1.1"
   )
   public SimplePropertyReference(Object receiver) {
      super(receiver);
   }

   @SinceVersion(
      version = "1.4"
   )
   public SimplePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }
}
