/*
 * Tells the adapter that the last slot of videos, the null footer entry, was inserted, so the list
 * draws a loading row. It must run after that null is appended and before anything else is added.
 */
package unnamed;

import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

/**
 * Load mode 2: shows the footer row that onScrolled appended as a null entry.
 */
public class AddFooterForPlaylistRunnable implements Runnable {

    public final VideoByPlaylistIdActivity activity;

    public AddFooterForPlaylistRunnable(VideoByPlaylistIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyItemInserted(activity.videos.size() - 1);
    }
}
