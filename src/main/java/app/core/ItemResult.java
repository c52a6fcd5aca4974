package app.core;

/** What one scan item found: a Boolean for a check, a list for the device scan. */
public class ItemResult {
    public final Object value;

    public ItemResult(Object value) {
        this.value = value;
    }
}
