/*
 * Queues start and end time pairs in memory through a single shared instance, and hands them back
 * oldest first in batches of at most batchSize, which is 20.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EventBuffer {

    private int batchSize = 20;

    private LinkedList<Record> pending = new LinkedList<>();

    private static EventBuffer instance;

    private EventBuffer() {
    }

    /**
     * Creates the instance on the first call and takes the lock only while the instance is still
     * null.
     */
    public static EventBuffer getInstance() {
        if (instance == null) {
            synchronized (EventBuffer.class) {
                if (instance == null) {
                    instance = new EventBuffer();
                }
            }
        }
        return instance;
    }

    public void add(long start, long end) {
        Record record = new Record();
        record.start = start;
        record.end = end;
        pending.add(record);
    }

    /**
     * With 25 pending records, returns the first 20 and keeps 5. With 20 or fewer, returns them
     * all and empties the queue, which gives an empty list when nothing is pending.
     */
    public List<Record> drain() {
        List list = new ArrayList<Record>();
        if (pending.size() > batchSize) {
            for (int i = 0; i < batchSize; i++) {
                list.add(pending.remove());
            }
        } else {
            list = new ArrayList<Record>(pending);
            pending.clear();
        }
        return list;
    }

    public class Record {
        public long start;
        public long end;
    }
}
