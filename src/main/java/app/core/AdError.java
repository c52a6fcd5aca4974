package app.core;

/** Why an ad failed (handed to AdCallbackAdapter by the ad loaders). */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
