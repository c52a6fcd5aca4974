package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The ad slots shown since their last click was counted (AdManager counts one click per impression of those). */
public final class ImpressionTracker {
    private static final Set<String> shown = Collections.synchronizedSet(new HashSet<>());

    private ImpressionTracker() {
    }

    public static void record(String slotId) {
        shown.add(slotId);
    }

    public static boolean isTracked(String slotId) {
        return shown.contains(slotId);
    }

    public static void remove(String slotId) {
        shown.remove(slotId);
    }
}
