package app.core;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The junk a scan found, by kind, and the bytes it adds up to.
 */
public class ScanResult implements BaseScanner.ResultListener {

    private final Map<FileCategory, List<JunkItem>> items = new EnumMap<>(FileCategory.class);
    private long totalSize;

    @Override
    public synchronized void onJunkFound(FileCategory category, JunkItem item) {
        List<JunkItem> list = items.get(category);
        if (list == null) {
            list = new ArrayList<>();
            items.put(category, list);
        }
        list.add(item);
        totalSize += item.size;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    /** The items found, by kind; the categories of the list sort them. */
    public synchronized Map<FileCategory, List<JunkItem>> getFlags() {
        return new EnumMap<>(items);
    }

    /** Clears the running total; the items found stay for the list. */
    public synchronized void reset() {
        totalSize = 0;
    }
}
