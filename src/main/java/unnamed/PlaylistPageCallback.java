/*
 * Changes the activity's list in place and clears isLoading, so the activity's pager can trigger
 * the next load.
 */
package unnamed;

import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

import java.util.ArrayList;

/**
 * Replaces the loading footer (the last, null entry) with the next page of the playlist and
 * re-enables paging. A null nextPageUrl leaves no token, so the next trigger stops paging.
 */
public class PlaylistPageCallback implements VideoListCallback {

    public final VideoByPlaylistIdActivity activity;

    public PlaylistPageCallback(VideoByPlaylistIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
        ArrayList<VideoObject> list = activity.videos;
        // Assumes the footer is the last element: with 20 videos plus the footer (21 entries) it
        // removes index 20 and appends the page.
        list.remove(list.size() - 1);
        list.addAll(videos);
        activity.nextPageToken = nextPageUrl;
        activity.isLoading = false;
        activity.adapter.notifyDataSetChanged();
    }
}
