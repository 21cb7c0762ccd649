/*
 * A scroll hook that checks the fragment's isLoading flag and how near the end the view is,
 * appends a null footer row, and then starts the fetch for playlistPage + 1 from the chosen search
 * source. For source 2 the result reaches PlaylistSearchCallback through CallbackWrapper, which
 * removes the footer and clears isLoading.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Loads the next page of playlist results when the last visible row comes within
 * loadThresholdDefault rows of the end: source 1 by PlaylistSearchTask, source 2 by the request
 * pipeline SearchFragment builds. A null row is the loading footer until the page arrives. With
 * no more pages isLoading stays set, so paging waits for a new first page.
 */
public class PlaylistScrollListener extends RecyclerView.OnScrollListener {

    public final SearchFragment fragment;
    public final LinearLayoutManager layoutManager;

    public PlaylistScrollListener(SearchFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final SearchFragment f = fragment;
        // E.g. 20 items, last visible 15, threshold 5: 20 > 20 is false, so loading starts; with
        // last visible 14 it waits.
        if (f.isLoading || layoutManager.getItemCount() > layoutManager.findLastVisibleItemPosition() + f.loadThresholdDefault) {
            return;
        }
        f.isLoading = true;
        // An empty list has no page to follow, so it is treated the same as having no more pages.
        if (!f.hasMorePlaylists || f.playlistList.isEmpty()) {
            return;
        }
        f.playlistList.add(null);
        // notifyItemInserted is posted because RecyclerView does not allow adapter changes during
        // a scroll callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                f.playlistAdapter.notifyItemInserted(f.playlistList.size() - 1);
            }
        });
        int page = f.playlistPage + 1;
        if (f.preferences.getSearchSource() == 1) {
            // A running source 1 search is cancelled before the new one starts.
            if (f.playlistSearchTask != null) f.playlistSearchTask.cancel();
            f.playlistSearchTask = new PlaylistSearchTask(f, f.activity, f.playlistNextPageUrl, page);
            f.playlistSearchTask.start();
        } else {
            HttpRequest client = new HttpRequest(f.activity);
            CallbackWrapper wrapper = new CallbackWrapper(new PlaylistSearchCallback(f));
            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.url(f.playlistNextPageUrl);
            // handle with a null error sends the built request straight away.
            new PlaylistIdHandlerTask(client, wrapper, new SearchPageAssistant(f.activity, page),
                    new SearchVideoPageHandlerTask(client, wrapper)).handle(null, builder.build());
        }
    }
}
