package app.core;

/** Another name of {@link StringDecoder}. */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(String value) {
        return StringDecoder.decode(value);
    }
}
