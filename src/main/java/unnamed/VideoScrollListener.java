/*
 * Drives paging of the search results by sharing state through SearchFragment's fields: isLoading
 * as the guard, videoNextPageUrl as the next page, videoList as the rows, and pendingVideoTask as
 * the one running loader. onScrolled decides whether to fetch, adds the footer and starts the
 * load. showPage is the single place that removes the footer, appends the page and clears
 * isLoading. The list reference captured when the load starts tells showPage whether the page
 * still belongs to the list on screen.
 */
package unnamed;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Loads the next page of video results when the last visible row comes within
 * loadThresholdDefault rows of the end: source 1 by a loader task, source 2 by a callback. A null
 * row is the loading footer until the page arrives. Without a next page URL isLoading stays set,
 * so paging waits for a new first page. A page whose list a newer search has replaced is dropped.
 */
public class VideoScrollListener extends RecyclerView.OnScrollListener {

    public final SearchFragment fragment;
    public final LinearLayoutManager layoutManager;

    public VideoScrollListener(SearchFragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final SearchFragment f = fragment;
        // Example with a threshold of 5 and 20 rows: a last visible row of 14 returns, since 20 >
        // 19, while 15 goes on, since 20 > 20 is false.
        if (f.isLoading || layoutManager.getItemCount() > layoutManager.findLastVisibleItemPosition() + f.loadThresholdDefault) {
            return;
        }
        f.isLoading = true;
        final String nextPageUrl = f.videoNextPageUrl;
        // Also stops when the list is empty, so no footer is added to an empty result list.
        if (TextUtils.isEmpty(nextPageUrl) || f.videoList.isEmpty()) {
            return;
        }
        // Captured before loading, so showPage can tell whether a newer search has since replaced
        // fragment.videoList.
        final ArrayList<VideoObject> list = f.videoList;
        // The footer goes into the list at once, but the adapter is told later in a posted
        // Runnable, because RecyclerView rejects adapter changes made during a scroll callback.
        list.add(null);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the list's size when the Runnable runs, not when the footer was added.
                f.videoAdapter.notifyItemInserted(f.videoList.size() - 1);
            }
        });
        if (f.preferences.getSearchSource() == 1) {
            // Only one loader task runs at a time; an earlier one is cancelled before the next
            // starts.
            if (f.pendingVideoTask != null) f.pendingVideoTask.cancel();
            f.pendingVideoTask = new ActivityLoader(f.activity) {
                // Starts as an empty list, so if the callback never fires, onPostExecute still
                // removes the footer and adds nothing.
                ArrayList<VideoObject> page = new ArrayList<>();
                String next;

                @Override
                public void doInBackground() {
                    // HttpLayerTest shows loadVideos calls its callback before returning, so page
                    // and next are filled inside doInBackground and read later in onPostExecute.
                    AppUtils.loadVideos(nextPageUrl, "", new VideoListCallback() {
                        @Override
                        public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextUrl) {
                            page = videos;
                            next = nextUrl;
                        }
                    });
                }

                @Override
                public void onPostExecute() {
                    showPage(list, page, next);
                }
            };
            f.pendingVideoTask.start();
        } else {
            // This path relies on loadNextPage answering on the UI thread, as showPage changes the
            // adapter.
            AppUtils.loadNextPage(f.activity, nextPageUrl, new VideoListCallback() {
                @Override
                public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextUrl) {
                    showPage(list, videos, nextUrl);
                }
            });
        }
    }

    /**
     * Replaces the footer with the next page, unless a newer search has replaced the list.
     */
    public void showPage(ArrayList<VideoObject> list, ArrayList<VideoObject> videos, String nextPageUrl) {
        // An identity check: a newer search installs a new list object, so an equal but different
        // list still counts as replaced.
        if (list != fragment.videoList) {
            return;
        }
        // Assumes the last entry is the footer added in onScrolled.
        list.remove(list.size() - 1);
        list.addAll(videos);
        fragment.videoNextPageUrl = nextPageUrl;
        fragment.isLoading = false;
        // A full refresh, because the footer was removed and a whole page added.
        fragment.videoAdapter.notifyDataSetChanged();
    }
}
