/*
 * Wraps Java reflection to find classes, constructors, fields and methods, and to read, write,
 * invoke and print them. Lookups try the public API first, then fall back to declared members and
 * call setAccessible(true) on what they find. The value, invoke, forName, newInstance and set
 * helpers catch reflection failures, print the stack trace and return null or false, so null can
 * mean a missing member, a failed call or a real null result. invokeMethod differs: it rethrows
 * the invoked method's own exception. The find and get helpers produce the Field, Method and
 * Constructor arguments the other helpers take, and those return null or false for a null
 * argument.
 */
package app.core;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

public class ReflectUtils {

    public static Class<?>[] getAllInterfaces(Class<?> type) {
        // The LinkedHashSet keeps first-seen order and drops duplicates. Example: ArrayList yields
        // List, RandomAccess, Cloneable, Serializable, then Collection from AbstractCollection,
        // and the repeat of List from AbstractList is dropped.
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        while (type != null) {
            // getInterfaces lists only directly declared interfaces, so superinterfaces of an
            // interface are not collected. For an interface input, getSuperclass is null and the
            // loop ends after one pass; a null input yields an empty array.
            Class<?>[] tmp = type.getInterfaces();
            if (tmp != null && tmp.length > 0) {
                for (int i = 0; i < tmp.length; i++) {
                    interfaces.add(tmp[i]);
                }
            }
            type = type.getSuperclass();
        }
        return interfaces.toArray(new Class<?>[interfaces.size()]);
    }

    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        if (clazz == null) return null;
        try {
            // Class.getConstructor finds only public constructors, so a non-public one reaches the
            // fallback below after a printed stack trace.
            return clazz.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            try {
                // getDeclaredConstructor matches any access level, and setAccessible lets a
                // private constructor be used by newInstance. Returns null if neither lookup
                // matches.
                Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                return constructor;
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    private static Field findField(Class<?> clazz, String fieldName)
            throws NoSuchFieldException {
        // A null class or an empty name returns null rather than throwing.
        if (clazz == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }

        try {
            // getField finds public fields, including inherited ones. Its exceptions are swallowed
            // so that the declared-field search below always gets a chance.
            Field field = clazz.getField(fieldName);

            if (field != null) {
                return field;
            }

        } catch (Exception e) {

        }

        Class<?> searchType = clazz;
        while (searchType != null) {
            try {
                // Walks up the superclass chain, so a private field declared in any ancestor is
                // found and made accessible.
                Field result = searchType.getDeclaredField(fieldName);
                result.setAccessible(true);
                return result;
            } catch (NoSuchFieldException ex) {
                searchType = searchType.getSuperclass();
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException();
    }

    public static Field getFieldSafely(Class<?> clazz, String fieldName) {
        Field field = null;
        try {
            // Turns the not-found exception into null, so null covers bad input and missing fields
            // alike.
            field = findField(clazz, fieldName);
        } catch (NoSuchFieldException e) {
        }
        return field;
    }

    // Looks in the class itself and its direct superclass only.
    public static Method findMethod(Class<?> clazz, String name,
                                    Class<?>... parameterTypes) {
        if (clazz == null || TextUtils.isEmpty(name)) {
            return null;
        }

        Method result = null;
        try {
            // getMethod already covers public methods from every ancestor and interface.
            result = clazz.getMethod(name, parameterTypes);
            if (result != null) {
                return result;
            }
        } catch (NoSuchMethodException e) {
        }

        Class<?> searchType = clazz;
        while (searchType != null) {
            try {
                result = searchType.getDeclaredMethod(name, parameterTypes);
                if (result != null) {
                    result.setAccessible(true);
                    return result;
                }
            } catch (NoSuchMethodException ex) {
            }
            // The first pass checks clazz itself and the second checks its superclass, then the
            // loop stops. Example: for C extends B extends A, a non-public method declared only in
            // A is not found. If clazz has no superclass, the second pass sees null and the loop
            // ends.
            if (searchType == clazz.getSuperclass()) {
                break;
            }
            searchType = clazz.getSuperclass();
        }
        return null;
    }

    public static Object getFieldValue(Field field, Object object) {
        if (field == null) {
            return null;
        }
        Object fieldValue = null;
        try {
            // For a static field the object argument is ignored. Any failure returns null, the
            // same as a field holding null.
            fieldValue = field.get(object);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    public static Object invokeMethod(Method method, Object object, Object... paramValues)
            throws Throwable {
        if (method == null) {
            return null;
        }
        Object obj = null;
        try {
            obj = method.invoke(object, paramValues);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // The exception thrown inside the invoked method is rethrown unwrapped, while access
            // or argument errors only print and return null.
            if (e.getTargetException() != null) {
                throw e.getTargetException();
            }
            e.printStackTrace();
        }
        return obj;
    }

    public static Object invokeMethodSafely(Method method, Object object, Object... paramValues) {
        if (method == null) {
            return null;
        }
        Object obj = null;
        try {
            // Every failure, including the invoked method's own exception, is printed and turned
            // into null.
            obj = method.invoke(object, paramValues);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Class<?> forName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        Class<?> clazz = null;
        try {
            // Class.forName also runs the class's static initializers on first load.
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public static Object newInstance(Constructor<?> constructor, Object... initargs) {
        if (constructor == null) {
            return null;
        }
        Object obj = null;
        try {
            // Only the four listed exceptions are caught; any other throwable from the constructor
            // call propagates to the caller.
            obj = constructor.newInstance(initargs);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static boolean setFieldValue(Field field, Object object, Object value) {
        if (field == null) {
            return false;
        }

        try {
            // Returns true only when the write succeeds.
            field.set(object, value);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String dumpObject(Object object) {
        StringBuilder sb = new StringBuilder();
        if (object == null) return "object is null";
        // Only fields declared on the runtime class are printed; inherited fields are left out
        // even though the whole class chain is listed.
        Field[] fields = object.getClass().getDeclaredFields();
        // With no declared fields, the result is just toString(), without the class list.
        if (fields == null || fields.length == 0) return object.toString();

        Class<?> clazz = object.getClass();

        sb.append("Hierachy classes\n");
        while (clazz != null) {
            // getCanonicalName is null for anonymous and local classes, so such a line reads
            // "null".
            sb.append(clazz.getCanonicalName()).append("\n");
            clazz = clazz.getSuperclass();
        }
        for (Field field : fields) {
            field.setAccessible(true);
            // Goes through getFieldValue, so a field that cannot be read prints as null.
            Object value = getFieldValue(field, object);
            sb.append(field.getName()).append("=").append(value).append("\n");
        }
        sb.append("\n");
        return sb.toString();
    }

    public static String dumpClasses(Class<?>... classes) {
        if (classes == null || classes.length == 0) return "there is no class";
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (Class<?> claz : classes) {
            // Each class goes on its own line between a leading and a trailing blank line; for
            // example, String.class gives "\njava.lang.String\n\n". A null element throws
            // NullPointerException.
            sb.append(claz.getCanonicalName()).append("\n");
        }
        sb.append("\n");
        return sb.toString();
    }
}
