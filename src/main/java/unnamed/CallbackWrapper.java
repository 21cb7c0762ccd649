/*
 * Takes apart a SearchPageAssistant and passes its playlists, next-page URL and page number
 * straight to the stored callback.
 */
package unnamed;

/**
 * Hands a read page of playlists to the search callback.
 */
public class CallbackWrapper {

    public final PlaylistSearchCallback callback;

    public CallbackWrapper(PlaylistSearchCallback callback) {
        this.callback = callback;
    }

    public void onPage(SearchPageAssistant page) {
        callback.onPlaylistsLoaded(page.playlists, page.nextPageUrl, page.page);
    }
}
