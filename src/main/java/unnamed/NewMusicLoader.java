/*
 * A background loader for one playlist row. doInBackground asks AppUtils.loadPlaylistVideos for
 * the playlist's videos and keeps them. onPostExecute then hands them to the adapter and redraws
 * it. The protected constructor lets a subclass reuse this for another playlist and adapter.
 */
package unnamed;

import android.app.Activity;

import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Theme type 1: loads the videos of the New Music playlist in the background and shows them in its
 * row.
 */
public class NewMusicLoader extends ActivityLoader {
    public final HomeFragment fragment;
    public final PlaylistObject playlist;
    public final HorizontalAdapter adapter;
    /**
     * Starts empty, so if the callback never fires the row is redrawn with an empty list.
     */
    public ArrayList<VideoObject> videos = new ArrayList<>();

    public NewMusicLoader(HomeFragment fragment, Activity activity) {
        this(fragment, activity, fragment.newMusicPlaylist, fragment.newMusicAdapter);
    }

    protected NewMusicLoader(HomeFragment fragment, Activity activity, PlaylistObject playlist, HorizontalAdapter adapter) {
        super(activity);
        this.fragment = fragment;
        this.playlist = playlist;
        this.adapter = adapter;
    }

    @Override
    public void doInBackground() {
        AppUtils.loadPlaylistVideos(playlist.getId(), new VideoListCallback() {
            @Override
            public void onVideoListLoaded(ArrayList<VideoObject> videoObjects, String nextPageUrl) {
                // Kept on the loader for onPostExecute to read; the next page URL is dropped.
                videos = videoObjects;
            }
        });
    }

    @Override
    public void onPostExecute() {
        adapter.videos = videos;
        adapter.notifyDataSetChanged();
    }
}
