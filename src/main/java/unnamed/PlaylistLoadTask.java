/*
 * Loads a playlist's videos into a SearchFragment. doInBackground resolves the playlist URL, and
 * its callback stores the returned list and next-page URL in the fragment's fields. onPostExecute
 * then hands that list to the video adapter, clears the loading flag, hides the progress bar, and
 * shows the empty view only when no videos came back.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Task that loads the videos of a playlist url.
 */
public class PlaylistLoadTask extends ActivityLoader {

    public final SearchFragment fragment;
    public final String playlistUrl;

    public PlaylistLoadTask(SearchFragment fragment, Activity activity, String playlistUrl) {
        super(activity);
        this.fragment = fragment;
        this.playlistUrl = playlistUrl;
    }

    @Override
    public void doInBackground() {
        AppUtils.loadVideos(AppUtils.resolveUrl(playlistUrl), "", new VideoListCallback() {

            @Override
            public void onVideoListLoaded(ArrayList<VideoObject> videoObjects, String nextPageUrl) {
                fragment.videoList = videoObjects;
                fragment.videoNextPageUrl = nextPageUrl;
            }

        });
    }

    @Override
    public void onPostExecute() {
        fragment.isLoading = false;
        // The adapter receives the same list object that the callback stored, not a copy.
        fragment.videoAdapter.videos = fragment.videoList;
        fragment.videoAdapter.notifyDataSetChanged();
        fragment.progressBar.setVisibility(View.GONE);
        if (fragment.videoList.size() > 0) {
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
