/*
 * Starts playback at the tapped position, using the adapter's current video list as the queue. The
 * protected constructor lets a subclass bind the same behaviour to another row's adapter.
 */
package unnamed;

import android.view.View;

/**
 * Plays the tapped video of the New Music row, with the row's videos as the queue.
 */
public class NewMusicClickListener implements HorizontalAdapter.OnItemClickListener {
    public final HomeFragment fragment;
    public final HorizontalAdapter adapter;

    public NewMusicClickListener(HomeFragment fragment) {
        this(fragment, fragment.newMusicAdapter);
    }

    protected NewMusicClickListener(HomeFragment fragment, HorizontalAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        AppUtils.playVideo(fragment.activity, adapter.videos, position);
    }
}
