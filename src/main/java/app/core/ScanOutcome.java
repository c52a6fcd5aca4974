package app.core;

/** {@link ItemResult} under the name the detail page uses. */
public class ScanOutcome extends ItemResult {

    public ScanOutcome(Object value) {
        super(value);
    }
}
