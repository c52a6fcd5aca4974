/*
 * Unchecked exception that carries only a message.
 */
package app.core;

/**
 * app运行时的异常
 */
public class AppRuntimeException extends RuntimeException {

    public AppRuntimeException(String msg) {
        super(msg);
    }
}
