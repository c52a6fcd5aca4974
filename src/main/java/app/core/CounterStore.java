/*
 * Stores nested counters as JSON strings in one private SharedPreferences file, and also gives
 * plain int get and put access to the same file. The file is opened lazily from the application
 * instance and cached in PrefsHolder.preferences, which every method shares. incrementCount reads
 * the whole map through loadCounts, changes one entry, then serializes the whole map again and
 * writes it back under the same key. Each increment therefore rewrites the full string.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CounterStore {

    public static final CounterStore instance = new CounterStore();
    private static final String PREFS_NAME = StringDecoder.decode("");

    public static CounterStore getInstance() {
        return instance;
    }

    /**
     * Opens the preferences on the first call and returns the cached handle after that, so the
     * application instance must be available by that first call.
     */
    private static android.content.SharedPreferences preferences() {
        if (PrefsHolder.preferences == null) {
            PrefsHolder.preferences = com.app.booster.app.BoostApplication.getInstance().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
        }
        return PrefsHolder.preferences;
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() makes the value visible to getInt at once and writes it to disk in the
        // background.
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * Expects a stored string shaped like {"a":{"x":2}}, which becomes a -> {x -> 2}. Returns null
     * when the key is absent, when its string is empty, or when the string cannot be parsed as a
     * JSON object.
     */
    public Map<String, Map<String, Integer>> loadCounts(String preferenceKey) {
        Map<String, Map<String, Integer>> res = null;

        // Uses the same lazy opening as preferences(), written out inline.
        if (PrefsHolder.preferences == null) {
            PrefsHolder.preferences = com.app.booster.app.BoostApplication.getInstance().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
        }
        String jsonMap = PrefsHolder.preferences.getString(preferenceKey, null);
        if (!TextUtils.isEmpty(jsonMap)) {
            try {
                JSONObject json = new JSONObject(jsonMap);
                res = new HashMap<String, Map<String, Integer>>();
                Iterator<String> lvl1keys = json.keys();
                while (lvl1keys.hasNext()) {
                    String key1 = lvl1keys.next();
                    Map<String, Integer> lvl2map = new HashMap<String, Integer>();
                    // An outer value that is not a JSON object still gets an empty inner map
                    // rather than being dropped.
                    JSONObject lvl2jsonobj = json.optJSONObject(key1);
                    if (lvl2jsonobj != null) {
                        Iterator<String> lvl2keys = lvl2jsonobj.keys();
                        while (lvl2keys.hasNext()) {
                            String key2 = lvl2keys.next();
                            // optInt gives 0 for a value that cannot be read as a number, so no
                            // error is raised.
                            lvl2map.put(key2, lvl2jsonobj.optInt(key2));
                        }
                    }
                    res.put(key1, lvl2map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Adds one to the count at pkey, key1, key2 and creates any missing level. Example: stored
     * {"a":{"x":2}} with key1 a and key2 x becomes {"a":{"x":3}}. A new key2 y adds "y":1 instead.
     */
    public void incrementCount(String pkey, String key1, String key2) {
        Map<String, Map<String, Integer>> total = loadCounts(pkey);
        if (total == null) {
            total = new HashMap<String, Map<String, Integer>>();
        }
        Map<String, Integer> map2 = total.get(key1);
        if (map2 == null) {
            map2 = new HashMap<String, Integer>();
            total.put(key1, map2);
        }
        Integer c = map2.get(key2);
        if (c == null) {
            c = 1;
        } else {
            c = c + 1;
        }
        map2.put(key2, c);

        String j = null;
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Map<String, Integer>> outer : total.entrySet()) {
                Map<String, Integer> inner = outer.getValue();
                JSONObject jinner = new JSONObject();
                for (Map.Entry<String, Integer> ins : inner.entrySet()) {
                    jinner.put(ins.getKey(), ins.getValue());
                }
                json.put(outer.getKey(), jinner);
            }
            j = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (PrefsHolder.preferences == null) {
            PrefsHolder.preferences = com.app.booster.app.BoostApplication.getInstance().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Replaces the previous string for pkey with the full serialized map.
        PrefsHolder.preferences.edit().putString(pkey, j).apply();
    }

}
