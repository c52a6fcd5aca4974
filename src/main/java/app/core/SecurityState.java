package app.core;

/** The verdict of the Wi-Fi security check. */
public enum SecurityState {
    Safe("safe"), Unencrypted("unencrypted"), Unavailable("unavailable");

    public final String key;

    SecurityState(String key) {
        this.key = key;
    }
}
