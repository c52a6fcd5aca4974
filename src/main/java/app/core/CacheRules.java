package app.core;

import java.util.Collections;
import java.util.Map;

/**
 * Descriptions of cache records by key. The program's rule texts are not in the first commit
 * (see README), so there are none and every record gets the default description.
 */
public final class CacheRules {

    private CacheRules() {
    }

    public static Map<String, String> getRules() {
        return Collections.emptyMap();
    }
}
