/*
 * A dialog button listener that ignores both the dialog and which button was pressed. It passes
 * the stored activity to the playlist screen's static clearAll.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.videopla.ui.VideoDetailsOfMyPlaylistIdActivity;

/**
 * The confirm button of the Clear dialog: empties the playlist.
 */
public class ClearPlaylistListener implements DialogInterface.OnClickListener {
    public final VideoDetailsOfMyPlaylistIdActivity activity;

    public ClearPlaylistListener(VideoDetailsOfMyPlaylistIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoDetailsOfMyPlaylistIdActivity.clearAll(activity);
    }
}
