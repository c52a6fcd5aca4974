package app.core;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cache record of the database, with the description that QuickCleanDataStartup gives it.
 */
@Entity
public class CacheItem {

    @PrimaryKey
    @NonNull
    public String key = "";
    public String value;

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
