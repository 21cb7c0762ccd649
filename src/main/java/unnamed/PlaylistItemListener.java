/*
 * Takes the tapped playlist from the adapter's current list by position and passes it as the
 * playlistObject extra to VideoByPlaylistIdActivity, started from the fragment's activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

/**
 * Opens the tapped playlist's videos screen.
 */
public class PlaylistItemListener implements PlaylistAdapter.OnItemClickListener {

    public final SearchFragment fragment;

    public PlaylistItemListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(fragment.activity, VideoByPlaylistIdActivity.class);
        intent.putExtra("playlistObject", fragment.playlistAdapter.playlists.get(position));
        fragment.activity.startActivity(intent);
    }
}
