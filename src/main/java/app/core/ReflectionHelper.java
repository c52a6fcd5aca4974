/*
 * Reaches platform classes through reflection to look up integer values by name. The static
 * initializer resolves two classes, a lookup method, constructors and two int fields. If the
 * second class cannot be loaded, it tries a fallback set of three classes, and the two int fields
 * then come from the third class of that set. Anything that fails to resolve stays null, and the
 * public methods then return null, false or -1. The class also has small path helpers for adding
 * or removing one separator.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用的工具类
 */
public class ReflectionHelper {

    private static final String PRIMARY_NAME = StringDecoder.decode("");
    private static final String SECONDARY_NAME = StringDecoder.decode("");
    private static final String TERTIARY_NAME = StringDecoder.decode("");
    private static final String QUATERNARY_NAME = StringDecoder.decode("");
    private static final String QUINARY_NAME = StringDecoder.decode("");

    private static Class<?> primaryClass;
    private static Class<?> secondaryClass;
    private static Constructor<?> secondaryConstructor;
    private static Constructor<?> primaryConstructor;
    private static Method lookupMethod;
    private static Field secondaryField;
    private static Field primaryField;
    private static Class<?> tertiaryClass;
    private static Class<?> quaternaryClass;
    private static Class<?> quinaryClass;
    private static Field tertiaryField;
    private static Method quaternaryMethod;

    static {
        try {
            // Classes are loaded through the context class loader without being initialized. A
            // missing class, method or field is swallowed silently and leaves the rest of this
            // group null.
            primaryClass = Class.forName(StringDecoder.decode(""), false,
                    Thread.currentThread().getContextClassLoader());
            secondaryClass = Class.forName(StringDecoder.decode(""), false,
                    Thread.currentThread().getContextClassLoader());
            lookupMethod = primaryClass.getMethod(StringDecoder.decode(""), String.class,
                    secondaryClass);
            primaryConstructor = primaryClass.getConstructor();
            secondaryConstructor = secondaryClass.getConstructor();
            primaryField = secondaryClass.getField(StringDecoder.decode(""));
            secondaryField = secondaryClass.getField(StringDecoder.decode(""));
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (NoSuchFieldException e) {

        }
        // The fallback runs only when the second class failed to load. If that class loaded but a
        // later lookup in the first group failed, no fallback is tried.
        if (secondaryClass == null) {
            try {
                tertiaryClass = Class.forName(StringDecoder.decode(""), false,
                        Thread.currentThread().getContextClassLoader());
                quaternaryClass = Class.forName(StringDecoder.decode(""), false,
                        Thread.currentThread().getContextClassLoader());
                quinaryClass = Class.forName(StringDecoder.decode(""), false,
                        Thread.currentThread().getContextClassLoader());
                tertiaryField = tertiaryClass.getField(StringDecoder.decode(""));
                quaternaryMethod = quaternaryClass.getMethod(StringDecoder.decode(""), String.class);
                // These replace the two int fields with ones read from the fallback result
                // objects.
                primaryField = quinaryClass.getField(StringDecoder.decode(""));
                secondaryField = quinaryClass.getField(StringDecoder.decode(""));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确保添加前缀
     */
    public static String ensureLeadingSeparator(String originalPath) {
        // A null or empty path becomes the bare separator; with "/" as separator, "a/b" becomes
        // "/a/b".
        if (TextUtils.isEmpty(originalPath)) {
            return File.separator;
        }
        if (originalPath.charAt(0) == File.separatorChar) {
            return originalPath;
        } else {
            return File.separatorChar + originalPath;
        }
    }
    /*
     *
     * 创建实例对象 --- 新增实例
     *
     * */

    /**
     * 二级类实例
     */
    public static Object newSecondaryInstance() {
        // Returns null if the constructor was not resolved or construction failed; reflective
        // errors are swallowed without a trace.
        if (secondaryConstructor != null) {
            try {
                return secondaryConstructor.newInstance();
            } catch (IllegalArgumentException e) {

            } catch (InstantiationException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
        return null;
    }

    /**
     * 一级类实例
     */
    public static Object newPrimaryInstance() {
        if (primaryConstructor != null) {
            try {
                return primaryConstructor.newInstance();
            } catch (IllegalArgumentException e) {

            } catch (InstantiationException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
        return null;
    }

    /**
     * 二级整型变量
     */
    public static int readSecondaryInt(Object key) {
        // -1 is returned both when the field is missing and when access fails, so a real value of
        // -1 looks the same as a failure.
        if (secondaryField != null) {
            try {
                return (Integer) secondaryField.get(key);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 查找一个整型
     */
    public static int lookupInt(String name) {
        // Passes a fresh second-class instance in a one-slot array. invokeLookup either fills that
        // object or replaces it with a fallback result, and the second int field is then read from
        // whatever is in the slot.
        int result = -1;
        if (secondaryField != null) {
            Object[] key = new Object[1];
            key[0] = newSecondaryInstance();
            if (invokeLookup(name, key)) {
                result = readSecondaryInt(key[0]);
            }
        }
        return result;
    }

    /**
     * 反射调用查找方法
     */
    public static boolean invokeLookup(Object name, Object[] outArgs) {
        // The array is used for input and output and must have exactly one slot.
        if (outArgs == null || outArgs.length != 1) {
            return false;
        }

        if (lookupMethod != null && outArgs[0] != null) {
            try {
                // The primary path runs only when the slot holds an object to fill. The class
                // object is passed as the receiver, and the method's boolean result is returned.
                return (boolean) lookupMethod.invoke(primaryClass, new Object[]{name, outArgs[0]});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (quaternaryMethod != null) {
            try {
                // Fallback path: reads the third class's field through that class object as the
                // receiver, and puts the method result into the slot in place of the input object.
                final Object receiver = tertiaryField.get(tertiaryClass);
                outArgs[0] = quaternaryMethod.invoke(receiver, name);
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 查询一级int
     */
    public static int readPrimaryInt(Object key) {
        // Same rule as readSecondaryInt, but for the first int field.
        if (primaryField != null) {
            try {
                return (Integer) primaryField.get(key);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 有名字查询一级的int
     */
    public static int lookupPrimaryInt(String name) {
        // Works like lookupInt, also starting from a second-class instance, but reads the first
        // int field.
        int result = -1;

        if (primaryField != null) {
            Object[] key = new Object[1];
            key[0] = newSecondaryInstance();
            if (invokeLookup(name, key)) {
                result = readPrimaryInt(key[0]);
            }
        }
        return result;
    }

    /**
     * 去掉前缀
     */
    public static String stripLeadingSeparator(String originalPath) {
        // A single-character path, including a lone separator, is returned unchanged, so "/" stays
        // "/" while "/a" becomes "a".
        if (TextUtils.isEmpty(originalPath) || originalPath.length() == 1) {
            return originalPath;
        }
        if (originalPath.charAt(0) == File.separatorChar) {
            return originalPath.substring(1, originalPath.length());
        } else {
            return originalPath;
        }
    }

    /**
     * 去掉后缀
     */
    public static String stripTrailingSeparator(String originalPath) {
        // As with the leading version, "/" stays "/", and "a/" becomes "a"; only one trailing
        // separator is removed.
        if (TextUtils.isEmpty(originalPath) || originalPath.length() == 1) {
            return originalPath;
        }
        if (originalPath.charAt(originalPath.length() - 1) == File.separatorChar) {
            return originalPath.substring(0, originalPath.length() - 1);
        } else {
            return originalPath;
        }
    }
}
