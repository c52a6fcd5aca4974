/*
 * Checked-style helper exception that adds nothing to ExtendedException beyond a no-argument
 * constructor.
 */
package app.core;

public class BaseHelper extends ExtendedException {

    public BaseHelper() {
        super();
    }
}
