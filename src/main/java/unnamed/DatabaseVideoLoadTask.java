/*
 * Reads the playlist's rows in doInBackground through the activity's helper and its VideoPlayer.
 * Then it hides the progress bar, hands the list to the adapter and toggles the empty view. Both
 * steps work on the activity's fields, so the activity must have its databaseHelper and playlist
 * set before the task starts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.callevex.videopla.ui.VideoByPlaylistIdFromDataBaseActivity;

/**
 * Loads an offline playlist's videos from the database into its screen.
 */
public class DatabaseVideoLoadTask extends ActivityLoader {
    public final VideoByPlaylistIdFromDataBaseActivity videoActivity;

    public DatabaseVideoLoadTask(VideoByPlaylistIdFromDataBaseActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.videoActivity = activity;
    }

    @Override
    public void doInBackground() {
        videoActivity.videos = videoActivity.databaseHelper.database.getPlaylistVideos(videoActivity.playlist.getId());
    }

    @Override
    public void onPostExecute() {
        videoActivity.progressBar.setVisibility(View.GONE);
        videoActivity.adapter.videos = videoActivity.videos;
        videoActivity.adapter.notifyDataSetChanged();
        videoActivity.emptyView.setVisibility(videoActivity.videos.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
