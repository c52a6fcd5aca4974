/*
 * A data holder reused through a shared pool of at most 24 instances. The pool is a static list
 * guarded by its own lock. obtain takes the oldest pooled item or creates a new one. recycle
 * clears every field and returns the item to the pool if there is room. finalize recycles any item
 * that was never recycled.
 */
package app.core;

import java.util.LinkedList;
import java.util.List;

public class RecyclableItem {
    private static final int POOL_SIZE = 24;
    private static final List<RecyclableItem> pool = new LinkedList<>();
    public String text;
    public String path;
    public String title;
    public String url;
    public long startTime;
    public long endTime;
    public int count;
    public int index;
    private boolean recycled = false;

    public static RecyclableItem obtain() {
        RecyclableItem item;
        synchronized (pool) {
            if (pool.size() > 0) {
                // Removing from the front and adding at the end makes the pool first-in,
                // first-out.
                item = pool.remove(0);
            } else {
                item = null;
            }
        }
        if (item == null) {
            item = new RecyclableItem();
        }
        item.recycled = false;
        return item;
    }

    public synchronized void recycle() {
        synchronized (pool) {
            // When the pool already holds 24 items, this one is not kept, but its fields are still
            // cleared below.
            if (pool.size() < POOL_SIZE) {
                pool.add(pool.size(), this);
            }
        }
        recycled = true;
        text = null;
        path = null;
        title = null;
        url = null;
        startTime = 0;
        endTime = 0;
        count = 0;
        index = 0;
    }

    @Override
    public synchronized void finalize() throws Throwable {
        // An item that is collected without being recycled is recycled here, which places it back
        // into the pool when there is room.
        if (!recycled) recycle();
        super.finalize();
    }
}
