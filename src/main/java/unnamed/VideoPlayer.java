/*
 * Maps VideoObject to rows of four SQLite tables, history, favorite, joinTable and offlineVideo,
 * which share the nine columns in COLUMNS. Writes build ContentValues with values(), and reads go
 * through select(), which rebuilds objects by column index. History keeps a play count beside
 * those columns and orders by it. Adding to history is split into exists, then play for a new id
 * or updateVideo for a known one. Every call fetches the database anew through db().
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * The videos kept in the app's database: history, favorites, the videos of a user playlist and of
 * the bundled offline playlists.
 */
public class VideoPlayer {
    /**
     * select reads by position, so the order here must match the indexes 0 to 8 used there.
     */
    public static final String COLUMNS = "id, title, author, thumbUrl, duration, date, description, views, type";

    public final Context context;

    public VideoPlayer(DatabaseHelper helper, Context context) {
        this.context = context;
    }

    /**
     * The app's current database rather than the given helper's: HomeActivity makes a new helper at
     * each start, and AppUtils.begin opens its transaction there, so writes must go there too.
     */
    public SQLiteDatabase db() {
        return AppUtils.getDatabase(context);
    }

    /**
     * Carries only the shared columns; the history methods add playCount themselves.
     */
    public static ContentValues values(VideoObject video) {
        ContentValues values = new ContentValues();
        values.put("id", video.getId());
        values.put("title", video.getTitle());
        values.put("author", video.getAuthor());
        values.put("thumbUrl", video.getThumbUrl());
        values.put("duration", video.getDuration());
        values.put("date", video.getDate());
        values.put("description", video.getDescription());
        values.put("views", video.getViews());
        values.put("type", video.getType());
        return values;
    }

    /** The videos of a table, in the given order. */
    public ArrayList<VideoObject> select(String table, String where, String[] args, String order) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        // Only args are bound; table, where and order go into the SQL text as given. Example:
        // select("joinTable", "playlistId = ?", {"3"}, "rowid") runs "SELECT id, ... type FROM
        // joinTable WHERE playlistId = ? ORDER BY rowid" with 3 bound.
        Cursor c = db().rawQuery("SELECT " + COLUMNS + " FROM " + table + (where == null ? "" : " WHERE " + where)
                + " ORDER BY " + order, args);
        // The finally block closes the cursor even when a column read throws.
        try {
            while (c.moveToNext()) {
                VideoObject video = new VideoObject();
                video.setId(c.getString(0));
                video.setTitle(c.getString(1));
                video.setAuthor(c.getString(2));
                video.setThumbUrl(c.getString(3));
                // Duration is read as an int and views as a long, matching how values() stores
                // them.
                video.setDuration(c.getInt(4));
                video.setDate(c.getString(5));
                video.setDescription(c.getString(6));
                video.setViews(c.getLong(7));
                video.setType(c.getString(8));
                videos.add(video);
            }
        } finally {
            c.close();
        }
        return videos;
    }

    /** Adds a played video to history with its play count, which orders the history. */
    public void play(VideoObject video) {
        ContentValues values = values(video);
        values.put("playCount", video.getPlayCount());
        // insert reports failure only by returning -1, which is ignored here, so callers use
        // exists and updateVideo for an id already in history.
        db().insert("history", null, values);
    }

    public boolean exists(String id) {
        // Counts the history rows with this id; true for one or more.
        return DatabaseUtils.queryNumEntries(db(), "history", "id = ?", new String[]{id}) > 0;
    }

    /** Rewrites a video already in history, with its new play count. */
    public void updateVideo(VideoObject video) {
        ContentValues values = values(video);
        values.put("playCount", video.getPlayCount());
        // If no row has this id, nothing changes and nothing is reported.
        db().update("history", values, "id = ?", new String[]{video.getId()});
    }

    /** History, the last played first. */
    public ArrayList<VideoObject> getHistory() {
        // Rows with the same play count come back in no set order.
        return select("history", null, null, "playCount DESC");
    }

    /** Favorites, the last added first. */
    public ArrayList<VideoObject> getFavorites() {
        return select("favorite", null, null, "rowid DESC");
    }

    public void addFavorite(VideoObject video) {
        // A constraint conflict replaces the old row instead of failing, and the new row gets a
        // new rowid, so it sorts first in getFavorites.
        db().insertWithOnConflict("favorite", null, values(video), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(String id) {
        // Deletes every favorite row with this id.
        db().delete("favorite", "id = ?", new String[]{id});
    }

    /** The videos of a user playlist, in the order they were added. */
    public ArrayList<VideoObject> getMyPlaylistVideos(int playlistId) {
        // The int id is bound as its string form, e.g. 7 becomes "7".
        return select("joinTable", "playlistId = ?", new String[]{String.valueOf(playlistId)}, "rowid");
    }

    /** The videos of a bundled offline playlist. */
    public ArrayList<VideoObject> getPlaylistVideos(String playlistId) {
        // String.valueOf passes a non-null id through unchanged and turns null into the text
        // "null".
        return select("offlineVideo", "playlistId = ?", new String[]{String.valueOf(playlistId)}, "rowid");
    }

    /** The number of offline playlist videos in the database. */
    public long getCountDatabase() {
        // Counts every offlineVideo row, across all playlists.
        return DatabaseUtils.queryNumEntries(db(), "offlineVideo");
    }
}
