/*
 * Reacts to focus changes of the query box through the fragment's InputMethodManager.
 */
package unnamed;

import android.view.View;

/**
 * Shows the keyboard while the query box has focus and hides it when the focus leaves.
 */
public class SearchFocusListener implements View.OnFocusChangeListener {

    public final SearchFragment fragment;

    public SearchFocusListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.inputMethodManager.showSoftInput(v, 0);
        } else {
            // Hiding uses the view's window token, because the view has already lost focus. Flag 0
            // requests no extra hide conditions.
            fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
