/*
 * Exception type adding only constructors that pass an optional ResponseData cause to
 * ExtendedException.
 */
package app.core;

public class PlainBase extends ExtendedException {

    public PlainBase(ResponseData cause)
    {
        super(cause);
    }

    public PlainBase()
    {
        super();
    }
}
