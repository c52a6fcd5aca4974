/*
 * Declares the Room database over the EntryItem and CacheItem entities at version 1, with abstract
 * accessors for the two DAOs and one process-wide instance held by a lazily loaded nested class.
 */
package com.app.booster.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.app.booster.app.BoostApplication;

import app.core.EntryItem;
import app.core.CacheItem;
import app.core.EntryDao;
import app.core.RecordDao;
import app.core.StringDecoder;

@Database(entities = {EntryItem.class, CacheItem.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    private static final String tag = StringDecoder.decode("");

    public static class DatabaseHolder {

        /**
         * Built the first time DatabaseHolder is touched, which the JVM makes thread-safe; it is
         * seeded from a packaged asset, and any upgrade or downgrade without a migration drops and
         * recreates the tables.
         */
        private static final AppDatabase instance =
                Room.databaseBuilder(BoostApplication.getInstance(), AppDatabase.class, StringDecoder.decode(""))
                        .createFromAsset(StringDecoder.decode("")).fallbackToDestructiveMigration().fallbackToDestructiveMigrationOnDowngrade().build();

        private DatabaseHolder() {
        }

        public static AppDatabase getInstance() {
            return instance;
        }
    }

    public static AppDatabase getInstance() {
        return DatabaseHolder.getInstance();
    }

    public abstract EntryDao getEntryDao();

    public abstract RecordDao getRecordDao();
}
