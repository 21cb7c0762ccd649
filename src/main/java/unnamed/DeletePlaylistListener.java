/*
 * Handles a dialog button press by deleting one playlist's row from mPlaylistTable and its rows
 * from joinTable, both matched by its numeric id, and then broadcasting a refresh action so the
 * playlist list can be reloaded.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.callevex.videopla.model.MyPlayListObject;

/**
 * The event listener that removes a playlist from database.
 */
public final class DeletePlaylistListener implements DialogInterface.OnClickListener {

    public final PlaylistFragment host;
    public final MyPlayListObject playlist;
    public final Context context;

    public DeletePlaylistListener(PlaylistFragment host, MyPlayListObject playlist, Context context) {
        this.host = host;
        this.playlist = playlist;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int playlistId = playlist.getPlaylistId();
        // The database comes from the host's context, while the broadcast uses the constructor's
        // context. A failure in either delete is only printed, and the broadcast is still sent.
        SQLiteDatabase db = AppUtils.getDatabase(host.context);
        try {
            db.delete("mPlaylistTable", "playlistId = " + playlistId, null);
            db.delete("joinTable", "playlistId = " + playlistId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
        context.sendBroadcast(intent);
    }
}
