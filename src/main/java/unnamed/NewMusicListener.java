package unnamed;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Theme type 2: receives the videos of the New Music playlist and shows them in its row.
 */
public class NewMusicListener implements VideoListCallback {
    public final HomeFragment fragment;

    public NewMusicListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
        fragment.newMusicAdapter.videos = videos;
        fragment.newMusicAdapter.notifyDataSetChanged();
    }
}
