/*
 * Three names that all forward to StringDecoder.decode. The private constructor keeps the class
 * from being instantiated.
 */
package app.core;

/** Another name of {@link StringDecoder}. */
public final class Strings {

    private Strings() {
    }

    public static String decode(String value) {
        return StringDecoder.decode(value);
    }

    public static String get(String value) {
        return StringDecoder.decode(value);
    }

    public static String a(String value) {
        return StringDecoder.decode(value);
    }
}
