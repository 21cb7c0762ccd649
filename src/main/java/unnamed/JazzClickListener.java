package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

/**
 * Opens the tapped playlist of the Jazz section in VideoByPlaylistIdActivity.
 */
public class JazzClickListener implements PlaylistAdapter.OnItemClickListener {
    public final HomeFragment fragment;

    public JazzClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(fragment.activity, VideoByPlaylistIdActivity.class);
        intent.putExtra("playlistObject", fragment.jazzAdapter.playlists.get(position));
        fragment.activity.startActivity(intent);
    }
}
