/*
 * Hand-written RecordDao: runs a raw query on the RoomDatabase and maps each row into a new
 * CacheItem.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordDao over the database, as Room's generated code would be.
 */
public final class RecordDao_Impl implements RecordDao {

    private final RoomDatabase database;

    public RecordDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public List<CacheItem> getAll() {
        List<CacheItem> items = new ArrayList<>();
        // Columns are read by index (0 is key, 1 is value), so they must follow the SELECT order.
        // The try block closes the cursor even if mapping throws. An empty table gives an empty
        // list, never null.
        try (Cursor cursor = database.query("SELECT `key`, `value` FROM `CacheItem`", null)) {
            while (cursor.moveToNext()) {
                CacheItem item = new CacheItem();
                item.key = cursor.getString(0);
                item.value = cursor.getString(1);
                items.add(item);
            }
        }
        return items;
    }
}
