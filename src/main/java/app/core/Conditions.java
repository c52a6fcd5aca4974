/*
 * Shared conditions whose call returns true and false respectively, on every call.
 */
package app.core;

/** The constant conditions. */
public final class Conditions {
    public static final Condition<Boolean> ALWAYS_TRUE = new BooleanCondition(true);
    public static final Condition<Boolean> ALWAYS_FALSE = new BooleanCondition(false);

    private Conditions() {
    }
}
