/*
 * Describes a named property of type V on objects of type T. Subclasses supply getValue, and a
 * property is read-only unless a subclass overrides isSettable and setValue, since setValue throws
 * here.
 */
package app.core;

public abstract class PropertyBase<T, V> {
  private final String name;
  private final Class<V> type;

  public static <T, V> PropertyBase<T, V> create(
      Class<T> claxx, Class<V> type, String name) {
    return new PropertyImpl<>(claxx, type, name);
  }

  public PropertyBase(Class<V> type, String name) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public Class<V> getType() {
    return type;
  }

  public boolean isSettable() {
    return false;
  }

  public abstract V getValue(T object);

  public void setValue(T object, V value) {
    throw new UnsupportedOperationException("Property " + getName() + " is read-only");
  }
}
