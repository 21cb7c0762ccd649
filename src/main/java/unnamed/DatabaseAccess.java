/*
 * getWritableDatabase opens or creates the file, and runs the helper's onCreate the first time.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a helper's database for reading and writing.
 */
public final class DatabaseAccess {
    public static SQLiteDatabase getDatabase(DatabaseHelper helper) {
        return helper.getWritableDatabase();
    }
}
