/*
 * Parses a page body into PlaylistObject entries appended to playlists, and records the next page
 * URL. Callers read the page number, the list and nextPageUrl after parse.
 */
package unnamed;

import android.content.Context;

import com.callevex.videopla.model.PlaylistObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads one page of playlist search results:
 * {"results":[{"id","title","image","count","description"}],"nextPageUrl"}.
 */
public class SearchPageAssistant {

    /** Which page of the results this is; 1 is a new search's first page. */
    public final int page;
    /**
     * Filled by parse, which appends without clearing the list first.
     */
    public ArrayList<PlaylistObject> playlists = new ArrayList<>();
    /** Null on the last page. */
    public String nextPageUrl;

    /** Reading a page needs nothing from the context. */
    public SearchPageAssistant(Context context, int page) {
        this.page = page;
    }

    /**
     * A bad or empty body leaves the playlists read so far and no next page.
     */
    public void parse(String body) {
        try {
            JSONObject root = new JSONObject(body);
            JSONArray results = root.getJSONArray("results");
            // id, title, image and count are required. A missing one throws JSONException, which
            // stops the loop, keeps the earlier entries and leaves nextPageUrl as it was.
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                PlaylistObject playlist = new PlaylistObject();
                playlist.setId(object.getString("id"));
                playlist.setName(object.getString("title"));
                playlist.setImage(AppUtils.fixUrl(object.getString("image")));
                playlist.setCount(object.getInt("count"));
                // description is optional. When it is absent, optString gives an empty string.
                playlist.setDescription(object.optString("description"));
                playlists.add(playlist);
            }
            // Because the fallback is null, a missing key leaves nextPageUrl null, and callers
            // take that as the last page.
            nextPageUrl = root.optString("nextPageUrl", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
