/*
 * Room data-access interface that declares no query methods, so it offers callers no reads or
 * writes.
 */
package app.core;

import androidx.room.Dao;

@Dao
public interface EntryDao {
}
