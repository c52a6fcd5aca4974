/*
 * Opens a version-1 SQLite database in app_flags.db and creates one table, keyed by package name,
 * with an integer flag column. The table and column names come from Strings.get.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The table of per-package protect flags that AppInfoManager reads and writes. */
public class FlagDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = Strings.get("");
    public static final String COLUMN_PACKAGE = Strings.get("");
    public static final String COLUMN_FLAG = Strings.get("");

    public FlagDbHelper(Context context) {
        super(context, "app_flags.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_PACKAGE + " TEXT PRIMARY KEY, " + COLUMN_FLAG + " INTEGER)");
    }

    /**
     * There are no upgrade steps, so raising the version leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
