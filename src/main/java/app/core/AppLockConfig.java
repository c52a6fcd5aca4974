package app.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Apps the lock list marks as suggested to lock: the platform's messages, contacts, gallery,
 * photos and settings apps.
 */
public class AppLockConfig {

    public static Set<String> getSuggestedPackages() {
        return new HashSet<>(Arrays.asList("com.android.mms", "com.google.android.apps.messaging",
                "com.android.contacts", "com.android.gallery3d", "com.google.android.apps.photos",
                "com.android.settings"));
    }
}
