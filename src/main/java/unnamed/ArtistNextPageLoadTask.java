/*
 * Pairs a blocking page fetch with ActivityLoader's threading. doInBackground calls loadVideos,
 * whose callback runs before loadVideos returns and stores the page and the next URL in fields.
 * onPostExecute then passes both to ArtistPageCallback.
 */
package unnamed;

import android.app.Activity;

import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;

import java.util.ArrayList;

/**
 * Load mode 1: fetches the page at the activity's nextPageToken (a next page URL) in the
 * background, then hands it to ArtistPageCallback on the UI thread.
 */
public class ArtistNextPageLoadTask extends ActivityLoader {

    public final VideoDetailsOfArtistActivity videoActivity;
    public ArrayList<VideoObject> page = new ArrayList<>();
    public String nextPageUrl;

    /**
     * hostActivity drives the base class, while activity supplies nextPageToken and receives the
     * result.
     */
    public ArtistNextPageLoadTask(VideoDetailsOfArtistActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.videoActivity = activity;
    }

    @Override
    public void doInBackground() {
        AppUtils.loadVideos(videoActivity.nextPageToken, "", new VideoListCallback() {
            @Override
            public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
                // Written on the worker thread; the handler post that follows makes these values
                // visible to onPostExecute on the UI thread.
                page = videos;
                ArtistNextPageLoadTask.this.nextPageUrl = nextPageUrl;
            }
        });
    }

    @Override
    public void onPostExecute() {
        // This call does not run if the task was cancelled before delivery.
        new ArtistPageCallback(videoActivity).onVideoListLoaded(page, nextPageUrl);
    }
}
