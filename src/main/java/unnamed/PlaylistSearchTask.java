/*
 * Fetches one page of playlist results off the UI thread, keeping either the body or the
 * exception. On the UI thread it hands both, with the page, to SearchVideoPageHandlerTask, which
 * parses them and reports to PlaylistSearchCallback.
 */
package unnamed;

import android.app.Activity;

/**
 * Search source 1's playlist search: reads one page of playlist results on a worker thread and
 * shows it through PlaylistSearchCallback.
 */
public class PlaylistSearchTask extends ActivityLoader {

    public final SearchFragment fragment;
    public final String url;
    public final SearchPageAssistant page;
    /**
     * Set by doInBackground. It stays null when the request fails, and then error holds the cause.
     */
    public String body;
    public Exception error;

    /** The first page for the query; ", playlist" asks the server for playlists. */
    public PlaylistSearchTask(SearchFragment fragment, Activity activity, String query) {
        // A new search always starts at page 1. Later pages come through the other constructor,
        // with the server's next page URL.
        this(fragment, activity, AppUtils.resolveUrl(query + ", playlist"), 1);
    }

    /** Page number page of the results, read from url. */
    public PlaylistSearchTask(SearchFragment fragment, Activity activity, String url, int page) {
        super(activity);
        this.fragment = fragment;
        this.url = url;
        this.page = new SearchPageAssistant(activity, page);
    }

    @Override
    public void doInBackground() {
        try {
            body = new ResponseParser(activity).parse(ConnectionManager.open(url));
        } catch (Exception e) {
            error = e;
        }
    }

    @Override
    public void onPostExecute() {
        // No HttpRequest client is passed, because the body has already been read.
        new SearchVideoPageHandlerTask(null, new CallbackWrapper(new PlaylistSearchCallback(fragment))).handle(error, body, page);
    }
}
