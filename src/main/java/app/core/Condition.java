package app.core;

/** A condition evaluated when asked (RiskConfig's policies hold them). */
public interface Condition<T> {
    T call();
}
