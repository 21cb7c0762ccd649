/*
 * Looks up the tapped text in the suggestion list, writes it into the query box with the cursor at
 * its end, and submits it.
 */
package unnamed;

import android.view.View;

/**
 * Puts the tapped suggestion in the query box and submits it as the search.
 */
public class SuggestionClickListener implements SuggestionAdapter.OnItemClickListener {

    public final SearchFragment fragment;

    public SuggestionClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        String suggestion = SearchFragment.getSuggestionAdapter(fragment).suggestions.get(position);
        // Set before the text, so the text watcher sees a submitted query and asks no suggestions.
        fragment.searchQuery = suggestion;
        fragment.searchEditText.setText(suggestion);
        // Puts the cursor after the last character, e.g. at position 5 for "hello".
        fragment.searchEditText.setSelection(suggestion.length());
        fragment.onSearchSubmitted(suggestion);
    }
}
