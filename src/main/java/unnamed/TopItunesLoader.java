package unnamed;

import android.app.Activity;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Theme type 1: loads the videos of the Top iTunes playlist in the background and shows them in its
 * row.
 */
public class TopItunesLoader extends ActivityLoader {
    public final HomeFragment fragment;
    public ArrayList<VideoObject> videos = new ArrayList<>();

    public TopItunesLoader(HomeFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void doInBackground() {
        AppUtils2.loadPlaylistVideos(fragment.topItunesPlaylist.getId(), new VideoListCallback() {
            @Override
            public void onVideoListLoaded(ArrayList<VideoObject> videoObjects, String nextPageUrl) {
                videos = videoObjects;
            }
        });
    }

    @Override
    public void onPostExecute() {
        fragment.topItunesAdapter.videos = videos;
        fragment.topItunesAdapter.notifyDataSetChanged();
    }
}
