package app.core;

/**
 * Stand-in for the program's string decoder. Every literal of the program was hidden and is not
 * recovered here: an empty input gives a stable opaque marker made from its call site (class and
 * line), so distinct hidden constants stay distinct and the same one always reads back the same.
 * A non-empty input comes back unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String value) {
        if (value != null && !value.isEmpty()) {
            return value;
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(StringDecoder.class.getName())
                    && !className.equals(Strings.class.getName())
                    && !className.equals(StringCodec.class.getName())) {
                return "h" + Integer.toHexString((className + ":" + element.getLineNumber()).hashCode());
            }
        }
        return "h0";
    }

    public static String a(String value) {
        return decode(value);
    }
}
