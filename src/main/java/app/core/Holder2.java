/*
 * A final class whose only constructor is private, so code outside it cannot create instances.
 */
package app.core;

public final class Holder2 {

    private Holder2() {
    }
}
