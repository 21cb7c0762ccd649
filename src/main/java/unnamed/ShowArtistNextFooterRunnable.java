/*
 * Does the same as ShowArtistFooterRunnable for the second load mode. The null footer must already
 * be appended, because the inserted position is computed as videos.size() - 1.
 */
package unnamed;

import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;

/**
 * Load mode 2: shows the footer row that onScrolled appended as a null entry.
 */
public class ShowArtistNextFooterRunnable implements Runnable {

    public final VideoDetailsOfArtistActivity activity;

    public ShowArtistNextFooterRunnable(VideoDetailsOfArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyItemInserted(activity.videos.size() - 1);
    }
}
