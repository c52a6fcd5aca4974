/*
 * Gives Room the concrete AppDatabase: createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, opens and validates the version-1 schema, then builds the SQLite helper from
 * Room's configuration. Opening stores the database handle and starts the invalidation tracker
 * before registered callbacks run. clearAllTables empties both tables in one transaction. Each DAO
 * getter builds its implementation once under the instance lock and caches it in a volatile field.
 */
package com.app.booster.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.core.EntryDao;
import app.core.EntryDao_Impl;
import app.core.RecordDao;
import app.core.RecordDao_Impl;
import app.core.StringDecoder;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published under the lock is seen fully built by threads that read it
   * without locking.
   */
  private volatile EntryDao entryDao;

  private volatile RecordDao recordDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version; RoomOpenHelper also compares the
    // identity-hash arguments passed after the delegate with the hash stored in the file to detect
    // schema changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a new file or after a destructive drop; the four statements execute in this
        // order.
        _db.execSQL(StringDecoder.decode(""));
        _db.execSQL(StringDecoder.decode(""));
        _db.execSQL(StringDecoder.decode(""));
        _db.execSQL(StringDecoder.decode(""));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both drop statements run before any callback's onDestructiveMigration, so callbacks see
        // the database after the drop.
        _db.execSQL(StringDecoder.decode(""));
        _db.execSQL(StringDecoder.decode(""));
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Handle and tracker are set before the callbacks' onOpen, so a callback can query or
        // observe tables.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of the first table: three columns, the first a not-null primary key at
        // position 1, the others nullable. Any difference from what TableInfo.read finds fails
        // validation with a message joining the expected and found layouts.
        final HashMap<String, TableInfo.Column> _columnsEntryItem = new HashMap<String, TableInfo.Column>(3);
        _columnsEntryItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, 1));
        _columnsEntryItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
        _columnsEntryItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntryItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntryItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntryItem = new TableInfo(StringDecoder.decode(""), _columnsEntryItem, _foreignKeysEntryItem, _indicesEntryItem);
        final TableInfo _existingEntryItem = TableInfo.read(_db, StringDecoder.decode(""));
        if (! _infoEntryItem.equals(_existingEntryItem)) {
          return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoEntryItem + StringDecoder.decode("") + _existingEntryItem);
        }
        // The second table is checked the same way with five columns; a mismatch in the first
        // table returns before this check.
        final HashMap<String, TableInfo.Column> _columnsCacheItem = new HashMap<String, TableInfo.Column>(5);
        _columnsCacheItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, 1));
        _columnsCacheItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
        _columnsCacheItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
        _columnsCacheItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
        _columnsCacheItem.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheItem = new TableInfo(StringDecoder.decode(""), _columnsCacheItem, _foreignKeysCacheItem, _indicesCacheItem);
        final TableInfo _existingCacheItem = TableInfo.read(_db, StringDecoder.decode(""));
        if (! _infoCacheItem.equals(_existingCacheItem)) {
          return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoCacheItem + StringDecoder.decode("") + _existingCacheItem);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, StringDecoder.decode(""), StringDecoder.decode(""));
    // The helper gets Room's database name and the callback above, and is created by the
    // configured factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty; the two names given are the
    // tables whose changes notify observers.
    HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, StringDecoder.decode(""), StringDecoder.decode(""));
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because the writes below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL(StringDecoder.decode(""));
      _db.execSQL(StringDecoder.decode(""));
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a query is run and its cursor closed; the last statement runs
      // only if no outer transaction is still open on this connection.
      _db.query(StringDecoder.decode("")).close();
      if (!_db.inTransaction()) {
        _db.execSQL(StringDecoder.decode(""));
      }
    }
  }

  @Override
  public EntryDao getEntryDao() {
    // The unlocked read handles the common case; the second check under the lock stops two threads
    // from each creating an EntryDao_Impl.
    if (entryDao != null) {
      return entryDao;
    } else {
      synchronized(this) {
        if(entryDao == null) {
          entryDao = new EntryDao_Impl(this);
        }
        return entryDao;
      }
    }
  }

  @Override
  public RecordDao getRecordDao() {
    // Same double-checked pattern as getEntryDao, using the same instance lock.
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new RecordDao_Impl(this);
        }
        return recordDao;
      }
    }
  }
}
