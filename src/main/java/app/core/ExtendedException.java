/*
 * Checked exception that can carry an ErrorInfo and a numeric code alongside the usual message and
 * cause.
 */
package app.core;

public class ExtendedException extends Exception {

    /**
     * Set only by the ErrorInfo constructor; every other constructor leaves it null.
     */
    public final ErrorInfo info;

    /**
     * Starts at zero and changes only through setCode after construction.
     */
    private long code;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public ExtendedException(){
        super();
        this.info=null;
    }

    public ExtendedException(String message){
        super(message);
        this.info=null;
    }

    public ExtendedException(ErrorInfo info){
        super();
        this.info=info;
    }

    public ExtendedException(String message,Throwable cause){
        super(message,cause);
        this.info=null;
    }

    public ExtendedException(Throwable cause){
        super(cause);
        this.info=null;
    }
}
