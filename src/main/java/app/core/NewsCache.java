package app.core;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The items each news list last loaded, by the list's key, while the list lives. */
public class NewsCache {
    private static final NewsCache INSTANCE = new NewsCache();
    private final Map<String, List<IBasicCPUData>> lists = new HashMap<>();

    public static NewsCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, List<IBasicCPUData> items) {
        lists.put(key, items);
    }

    /** The list's items, or an empty list when it has none. */
    public synchronized List<IBasicCPUData> get(String key) {
        List<IBasicCPUData> items = lists.get(key);
        return items != null ? items : new ArrayList<>();
    }

    public synchronized void remove(String key) {
        lists.remove(key);
    }
}
