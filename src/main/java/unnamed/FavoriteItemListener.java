/*
 * Passes the adapter's whole items list and the tapped index to AppUtils.playVideo, so the index
 * must match that same list.
 */
package unnamed;

import com.callevex.videopla.ui.FavoriteActivity;

/**
 * A tapped favorite plays, with the favorites as the queue.
 */
public class FavoriteItemListener {
    public final FavoriteActivity activity;

    public FavoriteItemListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(int position) {
        AppUtils.playVideo(activity, activity.adapter.items, position);
    }
}
