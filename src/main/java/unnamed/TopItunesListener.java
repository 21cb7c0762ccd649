package unnamed;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Theme type 2: receives the videos of the Top iTunes playlist and shows them in its row.
 */
public class TopItunesListener implements VideoListCallback {
    public final HomeFragment fragment;

    public TopItunesListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
        fragment.topItunesAdapter.videos = videos;
        fragment.topItunesAdapter.notifyDataSetChanged();
    }
}
