package app.core;

/** A condition fixed to one value (as a remote configuration sets it). */
public class BooleanCondition implements Condition<Boolean> {
    private final boolean value;

    public BooleanCondition(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean call() {
        return value;
    }
}
