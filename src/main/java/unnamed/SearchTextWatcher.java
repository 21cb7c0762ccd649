/*
 * On every edit it toggles the clear button. For empty or already submitted text it empties the
 * suggestion list; otherwise it sends a suggestion request for the text. When the answer comes,
 * the listener checks that the box still holds that text and that it was not submitted in the
 * meantime, then fills SuggestionAdapter through showSuggestions.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the clear button while the query box has text, and asks the server for suggestions for
 * the new text. The submitted query gets none; an answer is dropped when the text has changed
 * since it was asked.
 */
public class SearchTextWatcher implements TextWatcher {

    public final SearchFragment fragment;

    public SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        fragment.clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        // For example, after a suggestion tap searchQuery already equals the new text, so the list
        // is cleared instead of asked for again.
        if (text.isEmpty() || text.equals(fragment.searchQuery)) {
            showSuggestions(new ArrayList<String>());
            return;
        }
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // The typed text goes through AppUtils.buildSearchQuery before it is added to the query
        // string.
        builder.url("https://www.youtube.com/suggest?q=" + AppUtils.buildSearchQuery(text));
        new HttpRequest(fragment.activity).send(builder.build(), new HttpRequest.RequestListener() {
            @Override
            public void onResponse(HttpRequest request, Exception e, Object data) {
                // Answers can arrive out of order. Comparing with the box's current text drops,
                // for example, the answer for "ab" once the box shows "abc".
                if (!text.equals(fragment.searchEditText.getText().toString()) || text.equals(fragment.searchQuery)) {
                    return;
                }
                // {"results":["suggestion", ...]}; an error or a bad body shows none.
                ArrayList<String> suggestions = new ArrayList<>();
                try {
                    JSONArray results = new JSONObject((String) data).getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        suggestions.add(results.getString(i));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                showSuggestions(suggestions);
            }
        });
    }

    /**
     * Replaces the adapter's list rather than editing it, then redraws every row. An empty list
     * shows no rows.
     */
    public void showSuggestions(ArrayList<String> suggestions) {
        SuggestionAdapter adapter = SearchFragment.getSuggestionAdapter(fragment);
        adapter.suggestions = suggestions;
        adapter.notifyDataSetChanged();
    }
}
