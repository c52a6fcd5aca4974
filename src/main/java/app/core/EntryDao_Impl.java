package app.core;

import androidx.room.RoomDatabase;

/**
 * EntryDao over the database (it has no queries yet).
 */
public final class EntryDao_Impl implements EntryDao {

    private final RoomDatabase database;

    public EntryDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
