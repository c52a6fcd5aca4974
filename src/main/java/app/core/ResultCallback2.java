/*
 * Callback with one success and one failure method, both taking untyped objects.
 */
package app.core;

public interface ResultCallback2 {
    public void onResult(Object result);
    public void onFailure(Object error);
}
