/*
 * A two-step load for the artist screen. doInBackground starts the search and leaves storing the
 * result to the callback, which writes the first page and its token onto the activity.
 * onPostExecute then reads those same fields to update the views, so it relies on the callback
 * having run by then.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;

import java.util.ArrayList;

/**
 * Load mode 1: searches the artist's name in the background, then shows the first page, or the
 * empty view when there is none.
 */
public class ArtistVideoLoadTask extends ActivityLoader {

    public final VideoDetailsOfArtistActivity artistActivity;

    public ArtistVideoLoadTask(VideoDetailsOfArtistActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.artistActivity = activity;
    }

    @Override
    public void doInBackground() {
        // The artist name passes through AppUtils.resolveUrl to become the request URL; nothing is
        // done with the result here beyond what the callback stores.
        AppUtils.loadVideos(AppUtils.resolveUrl(artistActivity.artistName), "", new VideoListCallback() {
            @Override
            public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
                artistActivity.videos = videos;
                artistActivity.nextPageToken = nextPageUrl;
            }
        });
    }

    @Override
    public void onPostExecute() {
        // The spinner is hidden whether or not any videos came back.
        artistActivity.progressBar.setVisibility(View.GONE);
        // The adapter shares the activity's list, so footer entries added later reach both.
        artistActivity.adapter.videos = artistActivity.videos;
        artistActivity.adapter.notifyDataSetChanged();
        // Zero videos shows the empty view in place of the list.
        artistActivity.emptyView.setVisibility(artistActivity.videos.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
