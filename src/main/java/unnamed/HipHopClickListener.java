/*
 * A click listener for a playlist row. The database check runs on every click and builds a new
 * DatabaseHelper each time. The protected constructor lets a subclass apply the same logic to
 * another section's adapter, while the public one is tied to hipHopAdapter.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.ui.VideoByPlaylistIdActivity;
import com.callevex.videopla.ui.VideoByPlaylistIdFromDataBaseActivity;

/**
 * Opens the tapped playlist of the Hip Hop section: in VideoByPlaylistIdFromDataBaseActivity when the
 * bundled database holds its videos, else in VideoByPlaylistIdActivity.
 */
public class HipHopClickListener implements PlaylistAdapter.OnItemClickListener {
    public final HomeFragment fragment;
    public final PlaylistAdapter adapter;

    public HipHopClickListener(HomeFragment fragment) {
        // Reads hipHopAdapter at construction, so the fragment must have created it first.
        this(fragment, fragment.hipHopAdapter);
    }

    protected HipHopClickListener(HomeFragment fragment, PlaylistAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        PlaylistObject playlist = adapter.playlists.get(position);
        // Any stored video for the playlist id counts as offline; an id with no rows opens the
        // online screen.
        boolean offline = !new DatabaseHelper(fragment.activity).database.getPlaylistVideos(playlist.getId()).isEmpty();
        Intent intent = new Intent(fragment.activity, offline ? VideoByPlaylistIdFromDataBaseActivity.class : VideoByPlaylistIdActivity.class);
        // Both target screens receive the playlist under the same extra key.
        intent.putExtra("playlistObject", playlist);
        fragment.activity.startActivity(intent);
    }
}
