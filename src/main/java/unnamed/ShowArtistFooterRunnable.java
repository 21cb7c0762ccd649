/*
 * Tells the adapter that the last entry of videos, the null footer, was inserted. For example,
 * with 20 videos plus the footer the list holds 21 entries, and position 20 is notified.
 */
package unnamed;

import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;

/**
 * Load mode 1: shows the footer row that onScrolled appended as a null entry.
 */
public class ShowArtistFooterRunnable implements Runnable {

    public final VideoDetailsOfArtistActivity activity;

    public ShowArtistFooterRunnable(VideoDetailsOfArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyItemInserted(activity.videos.size() - 1);
    }
}
