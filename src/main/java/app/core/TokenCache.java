/*
 * A process-wide cache of tokens keyed by name, each stored with a version number. A token is
 * returned or removed only when both the name and the version match, and storing under an existing
 * name replaces the old entry whatever its version. Every access to the map synchronizes on the
 * map itself.
 */
package app.core;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class TokenCache {

    /**
     * Unbounded. Entries leave only through removeToken.
     */
    private static Map<String, CacheEntry> cache = new LinkedHashMap<>();


    public static String getToken(String who, int version) {
        // An empty name or a version of zero or less never matches, since putToken rejects such
        // entries.
        if (TextUtils.isEmpty(who) || version <= 0) {
            return null;
        }

        CacheEntry entry;
        synchronized (cache) {
            entry = cache.get(who);
        }
        if (entry == null) {
            return null;
        }

        // The version must match exactly. A token stored with version 2 and requested with version
        // 3 returns null, while the entry stays cached.
        if (!who.equals(entry.key) || version != entry.version) {
            return null;
        }

        return entry.token;
    }

    public static boolean putToken(String token, String who, int version) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        if (TextUtils.isEmpty(who)) {
            return false;
        }

        if (version <= 0) {
            return false;
        }

        CacheEntry entry = new CacheEntry();
        entry.token = token;
        entry.key = who;
        entry.version = version;

        synchronized (cache) {
            // Replaces any entry already stored under the same name, even one with a different
            // version.
            cache.put(who, entry);
        }

        return true;
    }

    public static void removeToken(String who, int version) {
        if (TextUtils.isEmpty(who)) {
            return;
        }

        synchronized (cache) {
            CacheEntry entry = cache.get(who);
            // A version mismatch leaves the entry in place, so a stale remove cannot drop a newer
            // token.
            if (entry != null && who.equals(entry.key) && entry.version == version) {
                cache.remove(who);
            }
        }

    }

    public static class CacheEntry {
        public String token;
        public String key;
        public int version;

        private CacheEntry() {
        }
    }

}
