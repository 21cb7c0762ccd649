package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

/**
 * Opens the tapped playlist of the Hip Hop section in VideoByPlaylistIdActivity.
 */
public class HipHopClickListener implements PlaylistAdapter.OnItemClickListener {
    public final HomeFragment fragment;
    public final PlaylistAdapter adapter;

    public HipHopClickListener(HomeFragment fragment) {
        this(fragment, fragment.hipHopAdapter);
    }

    protected HipHopClickListener(HomeFragment fragment, PlaylistAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(fragment.activity, VideoByPlaylistIdActivity.class);
        intent.putExtra("playlistObject", adapter.playlists.get(position));
        fragment.activity.startActivity(intent);
    }
}
