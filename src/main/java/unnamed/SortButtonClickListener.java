/*
 * Forwards the click to SearchFragment.openSortMenu with the clicked view, which serves as the
 * menu's anchor. The fragment does the rest.
 */
package unnamed;

import android.view.View;

/**
 * Opens the video / playlist sort menu anchored on the button.
 */
public class SortButtonClickListener implements View.OnClickListener {

    public final SearchFragment fragment;

    public SortButtonClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SearchFragment.openSortMenu(fragment, v);
    }
}
