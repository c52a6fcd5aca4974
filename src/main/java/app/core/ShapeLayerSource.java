/*
 * Releasable, listenable source of items offering readiness, count, start, stop and lookup by
 * position.
 */
package app.core;

public interface ShapeLayerSource extends ReleasableSource, ListenerHost<SourceListener> {
    boolean isReady();
    int getItemCount();
    void start();
    void stop();
    Item getItem(int pos);
}
