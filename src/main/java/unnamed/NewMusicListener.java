/*
 * A callback that replaces the adapter's list with the received videos and redraws the row,
 * ignoring the next page URL. The protected constructor lets a subclass target another row's
 * adapter.
 */
package unnamed;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Theme type 2: receives the videos of the New Music playlist and shows them in its row.
 */
public class NewMusicListener implements VideoListCallback {
    public final HomeFragment fragment;
    public final HorizontalAdapter adapter;

    public NewMusicListener(HomeFragment fragment) {
        this(fragment, fragment.newMusicAdapter);
    }

    protected NewMusicListener(HomeFragment fragment, HorizontalAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
        adapter.videos = videos;
        adapter.notifyDataSetChanged();
    }
}
