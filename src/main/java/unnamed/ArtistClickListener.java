/*
 * Turns an artist tile tap into the artist screen. The position indexes the fragment's
 * artistAdapter items, and only the artist's name is passed on.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;

/**
 * Opens VideoDetailsOfArtistActivity for the tapped artist; the activity reads the name as a
 * string extra.
 */
public class ArtistClickListener implements ArtistAdapter.OnItemClickListener {
    public final HomeFragment fragment;

    public ArtistClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The fragment's activity serves both as the intent's context and as the component that
        // starts it.
        Intent intent = new Intent(fragment.activity, VideoDetailsOfArtistActivity.class);
        intent.putExtra("KEY_ARTIST_OBJECT", fragment.artistAdapter.items.get(position).name);
        fragment.activity.startActivity(intent);
    }
}
