/*
 * A static pass-through to AppUtils.getDatabase; the class is final and keeps no state.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The database that holds the user's playlists: the app's one database.
 */
public final class PlaylistDatabase {
    public static SQLiteDatabase getDatabase(Context context) {
        return AppUtils.getDatabase(context);
    }
}
