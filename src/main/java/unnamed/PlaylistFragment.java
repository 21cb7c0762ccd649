/*
 * Reads and writes playlist rows in mPlaylistTable and video rows in joinTable, and gets the
 * shared database through PlaylistDatabase on every call. addVideo inserts into joinTable, counts
 * that playlist's rows again and writes the count and the thumbnail back through updatePlaylist.
 * This keeps countVideo derived from joinTable rather than incremented.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.callevex.videopla.model.MyPlayListObject;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * The user's playlists (mPlaylistTable) and the videos added to them (joinTable).
 */
public class PlaylistFragment {
    public final Context context;

    public PlaylistFragment(Context context) {
        this.context = context;
    }

    public SQLiteDatabase db() {
        return PlaylistDatabase.getDatabase(context);
    }

    /** The playlists, the first made first. */
    public ArrayList<MyPlayListObject> getPlaylists() {
        ArrayList<MyPlayListObject> playlists = new ArrayList<>();
        // The column order in the SELECT matches the indexes read below: 0 id, 1 name, 2 image, 3
        // count.
        Cursor c = db().rawQuery("SELECT playlistId, Name, Image, countVideo FROM mPlaylistTable ORDER BY playlistId", null);
        try {
            while (c.moveToNext()) {
                playlists.add(new MyPlayListObject(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3)));
            }
        } finally {
            // Closed in finally, so a failing read does not leave the cursor open.
            c.close();
        }
        return playlists;
    }

    public boolean containsPlaylist(String name) {
        // The name is bound as a parameter and compared with SQL "=", which is case-sensitive
        // under the default collation.
        return DatabaseUtils.queryNumEntries(db(), "mPlaylistTable", "Name = ?", new String[]{name}) > 0;
    }

    /** Makes an empty playlist and returns it. */
    public MyPlayListObject addPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Image", "");
        values.put("countVideo", 0);
        // insert returns the new row id, or -1 on failure, and that value becomes the id of the
        // returned playlist.
        return new MyPlayListObject((int) db().insert("mPlaylistTable", null, values), name, "", 0);
    }

    /** Adds a video to a playlist, whose image becomes the video's thumbnail. */
    public void addVideo(MyPlayListObject playlist, VideoObject video) {
        // VideoPlayer.values supplies the video columns, and playlistId links the row to its
        // playlist.
        ContentValues values = VideoPlayer.values(video);
        values.put("playlistId", playlist.getPlaylistId());
        db().insert("joinTable", null, values);
        // Counted after the insert, so e.g. a playlist with 2 rows gets countVideo 3.
        int count = (int) DatabaseUtils.queryNumEntries(db(), "joinTable", "playlistId = ?",
                new String[]{String.valueOf(playlist.getPlaylistId())});
        updatePlaylist(new MyPlayListObject(playlist.getPlaylistId(), playlist.getName(), video.getThumbUrl(), count));
    }

    /** Rewrites a playlist's image and video count; its name changes only by a rename. */
    public void updatePlaylist(MyPlayListObject playlist) {
        ContentValues values = new ContentValues();
        values.put("Image", playlist.getImage());
        values.put("countVideo", playlist.getCountVideo());
        // Matched by playlistId; if no row has that id, nothing changes.
        db().update("mPlaylistTable", values, "playlistId = ?", new String[]{String.valueOf(playlist.getPlaylistId())});
    }
}
