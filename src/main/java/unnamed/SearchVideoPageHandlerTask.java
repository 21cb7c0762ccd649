/*
 * Used with the outcome of a page fetch. The page is parsed only when there is no error.
 */
package unnamed;

/**
 * Handles the answer to a search page request: reads the body into the page, or on an error
 * leaves it empty, and reports it through the wrapper, on the calling (UI) thread.
 */
public class SearchVideoPageHandlerTask {

    public final HttpRequest client;
    public final CallbackWrapper wrapper;

    public SearchVideoPageHandlerTask(HttpRequest client, CallbackWrapper wrapper) {
        this.client = client;
        this.wrapper = wrapper;
    }

    public void handle(Exception error, String body, SearchPageAssistant page) {
        if (error != null) {
            error.printStackTrace();
        } else {
            page.parse(body);
        }
        // Reached on both paths, so callers always get exactly one onPage call. After an error the
        // page has no playlists and a null nextPageUrl.
        wrapper.onPage(page);
    }
}
