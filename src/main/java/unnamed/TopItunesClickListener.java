package unnamed;

import android.view.View;

/**
 * Plays the tapped video of the Top iTunes row, with the row's videos as the queue.
 */
public class TopItunesClickListener implements HorizontalAdapter.OnItemClickListener {
    public final HomeFragment fragment;

    public TopItunesClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        AppUtils.playVideo(fragment.activity, fragment.topItunesAdapter.videos, position);
    }
}
