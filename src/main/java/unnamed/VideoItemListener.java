/*
 * Handles a tap on a search result by starting playback of the fragment's current adapter list at
 * the tapped position.
 */
package unnamed;

import android.view.View;

/**
 * Plays the tapped result with the whole result list as the queue.
 */
public class VideoItemListener implements VideoAdapter.OnItemClickListener {

    public final SearchFragment fragment;

    public VideoItemListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter's list is read at tap time, so after a new search the position indexes the
        // new results.
        AppUtils.playVideo(fragment.activity, fragment.videoAdapter.videos, position);
    }
}
