/*
 * Room query that reads every CacheItem row.
 */
package app.core;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecordDao {

    @Query("SELECT * FROM CacheItem")
    List<CacheItem> getAll();
}
