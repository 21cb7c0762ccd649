/*
 * Works only through the fragment's searchEditText field, so the fragment must have created that
 * view before any click.
 */
package unnamed;

import android.view.View;

/**
 * Empties the query box; the text watcher then hides this button and the suggestions.
 */
public class ClearButtonClickListener implements View.OnClickListener {

    public final SearchFragment fragment;

    public ClearButtonClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchEditText.setText("");
    }
}
