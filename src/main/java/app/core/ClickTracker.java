package app.core;

/** Click events of the main screen. Nothing reads them back: each goes to the log. */
public class ClickTracker {

    private static final ClickTracker instance = new ClickTracker();

    public static ClickTracker getInstance() {
        return instance;
    }

    public void trackClick(String name) {
        AdLogger.info("ClickTracker", name);
    }
}
