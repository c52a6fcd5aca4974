/*
 * An unchecked exception with message, cause and message-plus-cause constructors, so callers need
 * not declare or catch it. The fixed serialVersionUID pins its serialized form.
 */
package app.core;

public class SupportException extends RuntimeException {

    private static final long serialVersionUID = -2912559384646531479L;

    public SupportException(String detailMessage) {
        super(detailMessage);
    }

    public SupportException(Throwable throwable) {
        super(throwable);
    }

    public SupportException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
