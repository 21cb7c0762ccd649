/*
 * Installs the first page of a source-2 search as the fragment's list, resets the paging state and
 * switches the progress bar off and the empty view on or off.
 */
package unnamed;

import android.view.View;

import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * Search source 2: shows the first page of video results, or the empty view when there is none.
 */
public class VideoSearchCallback implements VideoListCallback {

    public final SearchFragment fragment;

    public VideoSearchCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
        // The fragment and the adapter are handed the same list object, so rows that
        // VideoScrollListener appends to videoList show up in the adapter, and showPage's identity
        // check treats this as a new search.
        fragment.videoList = videos;
        fragment.videoNextPageUrl = nextPageUrl;
        // Clearing the guard lets VideoScrollListener page again.
        fragment.isLoading = false;
        fragment.videoAdapter.videos = videos;
        fragment.videoAdapter.notifyDataSetChanged();
        fragment.progressBar.setVisibility(View.GONE);
        // The empty view shows only for a page with no videos.
        fragment.emptyView.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
