/*
 * An SQLiteOpenHelper for the app database at version 1. It builds one VideoPlayer on itself, and
 * other classes reach the queries through the database field. copyDatabase can lay the bundled
 * file in place of the database file. onCreate only makes tables that are missing, so a database
 * built from scratch ends up with the same tables.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's one database, DataOLDB.db: history, favorites, the user's playlists (mPlaylistTable)
 * with their videos (joinTable), and the bundled offline playlists' videos (offlineVideo).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String NAME = "DataOLDB.db";
    /** The columns of a video, shared by every video table. */
    public static final String VIDEO = "id TEXT, title TEXT, author TEXT, thumbUrl TEXT, duration INTEGER,"
            + " date TEXT, description TEXT, views INTEGER, type TEXT";

    public final Context context;
    public final VideoPlayer database;

    public DatabaseHelper(Context context) {
        // Version 1 is the number SQLiteOpenHelper compares with the file's stored version to
        // decide between onCreate and onUpgrade.
        super(context, NAME, null, 1);
        // Keeps the application context, not the caller's Activity, and hands the same context to
        // VideoPlayer.
        this.context = context.getApplicationContext();
        database = new VideoPlayer(this, this.context);
    }

    /** The bundled copy already has these tables; a database made from scratch gets them here. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // history adds playCount after the video columns. id is the primary key, so each video has
        // one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (" + VIDEO + ", playCount INTEGER, PRIMARY KEY (id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite (" + VIDEO + ", PRIMARY KEY (id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS mPlaylistTable (playlistId INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " Name TEXT, Image TEXT, countVideo INTEGER)");
        // joinTable and offlineVideo have no primary key and link rows to a playlist only through
        // playlistId, which is an INTEGER here and TEXT in offlineVideo.
        db.execSQL("CREATE TABLE IF NOT EXISTS joinTable (playlistId INTEGER, " + VIDEO + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS offlineVideo (playlistId TEXT, " + VIDEO + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Writes the bundled assets/DataOLDB.db over the app's database file. */
    public void copyDatabase() throws IOException {
        File file = context.getDatabasePath(NAME);
        // Creates the databases directory, which may not exist before the first open.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(NAME); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The
            // try-with-resources closes both streams, even when a read or write throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
