/*
 * Loads the videos of the playlist held by a VideoByPlaylistIdActivity and then shows them in that
 * screen's list. The background step stores the loaded list and next-page token on the activity,
 * and the post step reads them back from there. The post step therefore only shows new data if the
 * callback has already run by the time it executes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

import java.util.ArrayList;

public class PlaylistVideoLoadTask extends ActivityLoader {

    public final VideoByPlaylistIdActivity videoActivity;

    public PlaylistVideoLoadTask(VideoByPlaylistIdActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.videoActivity = activity;
    }

    @Override
    public void doInBackground() {
        AppUtils.loadPlaylistVideos(videoActivity.playlist.getId(), new VideoListCallback() {
            @Override
            public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageToken) {
                // The callback writes straight into the activity's fields; nothing is returned
                // from doInBackground itself.
                videoActivity.videos = videos;
                videoActivity.nextPageToken = nextPageToken;
            }
        });
    }

    @Override
    public void onPostExecute() {
        videoActivity.progressBar.setVisibility(View.GONE);
        VideoAdapter adapter = videoActivity.adapter;
        // The adapter gets the same list reference as the activity, so later changes made through
        // either field are seen by both.
        adapter.videos = videoActivity.videos;
        adapter.notifyDataSetChanged();
        // An empty result shows the empty view in place of a blank list; any non-empty result
        // hides it.
        if (videoActivity.videos.size() > 0) {
            videoActivity.emptyView.setVisibility(View.GONE);
        } else {
            videoActivity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
