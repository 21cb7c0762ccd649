/*
 * Closes the favorites screen by calling finish on the activity it was built with whenever the
 * attached view is clicked.
 */
package unnamed;

import android.view.View;

import com.callevex.videopla.ui.FavoriteActivity;

public class FavoriteBackListener implements View.OnClickListener {
    public final FavoriteActivity activity;

    public FavoriteBackListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
