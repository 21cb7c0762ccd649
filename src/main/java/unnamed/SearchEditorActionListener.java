/*
 * Handles only the search IME action: it stores the text as the submitted query and passes it to
 * the fragment.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key submits the box's text; other actions are left to the system.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchFragment fragment;

    public SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // searchQuery is set first, so the text watcher treats this text as already submitted
            // and requests no suggestions for it.
            fragment.searchQuery = v.getText().toString();
            fragment.onSearchSubmitted(fragment.searchQuery);
            // Returning true consumes the action. Returning false lets the default handling run.
            return true;
        }
        return false;
    }
}
