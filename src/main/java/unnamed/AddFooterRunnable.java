/*
 * Announces the null footer entry at the end of videos to the adapter, so a loading row appears.
 * It is valid only while that null is still the last element of the list.
 */
package unnamed;

import com.callevex.videopla.ui.VideoByPlaylistIdActivity;

/**
 * Load mode 1: shows the footer row that onScrolled appended as a null entry.
 */
public class AddFooterRunnable implements Runnable {

    public final VideoByPlaylistIdActivity activity;

    public AddFooterRunnable(VideoByPlaylistIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyItemInserted(activity.videos.size() - 1);
    }
}
