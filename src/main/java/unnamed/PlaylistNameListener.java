/*
 * Handles the confirm button of a rename dialog: it rejects blank names, asks the fragment whether
 * the name is taken, then writes the renamed playlist into the mPlaylistTable row with the same
 * playlistId. On success it hides the keyboard and broadcasts the refresh-my-playlist action; on
 * either failure it only shows a toast and writes nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.callevex.videopla.model.MyPlayListObject;

/**
 * Renames a user playlist with the name typed into the dialog.
 */
public final class PlaylistNameListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final Context context;
    public final PlaylistFragment playlistManager;
    public final InputMethodManager inputManager;
    public final MyPlayListObject playlist;

    public PlaylistNameListener(EditText nameInput, Context context, PlaylistFragment playlistManager,
                                MyPlayListObject playlist, InputMethodManager inputManager) {

        this.nameInput = nameInput;
        this.context = context;
        this.playlistManager = playlistManager;
        this.playlist = playlist;
        this.inputManager = inputManager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The trim is used only for the blank check, so a name such as " Rock " is checked and
        // saved with its spaces.
        String name = this.nameInput.getText().toString();
        // An empty name, or one made only of spaces, is rejected.
        if (TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this.context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
        } else {
            boolean contain = this.playlistManager.containsPlaylist(name);
            if (!contain) {
                // The object is renamed before the update, so its name stays changed even if the
                // update matches no row.
                this.playlist.setName(name);
                SQLiteDatabase database = PlaylistDatabase.getDatabase(this.playlistManager.context);
                ContentValues values = new ContentValues();
                // Name, Image and countVideo are all rewritten from the object, and the row is
                // matched by its playlistId passed as a string argument.
                values.put("Name", this.playlist.getName());
                values.put("Image", this.playlist.getImage());
                values.put("countVideo", Integer.valueOf(this.playlist.getCountVideo()));
                database.update("mPlaylistTable", values, "playlistId = ?",
                        new String[]{String.valueOf(this.playlist.getPlaylistId())});
                // The keyboard is hidden only after a successful rename; on both toast paths it
                // stays as it was.
                this.inputManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
                // The broadcast is sent only after the update call, so any receiver that reloads
                // from the table sees the new name.
                Intent intent = new Intent("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
                this.context.sendBroadcast(intent);
            } else {
                Toast.makeText(this.context,
                        "Playlist " + name + " already existed. Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
