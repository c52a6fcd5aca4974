package app.core;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A record of the database's second table; nothing reads or writes it yet.
 */
@Entity
public class EntryItem {

    @PrimaryKey
    public long id;
}
