package app.core;

/**
 * Stand-in for the out-of-app ad framework's hold on the main screen (not rebuilt: an ad service):
 * it holds nothing, so releasing it does nothing.
 */
public final class AdLifecycleManager {
    private static final AdLifecycleManager INSTANCE = new AdLifecycleManager();

    public static AdLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
