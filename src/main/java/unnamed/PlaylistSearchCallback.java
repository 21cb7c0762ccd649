/*
 * Holds the list that was current at construction, which is the list the request was made for;
 * comparing it with the fragment's current list detects a superseded search. Every applied page
 * updates the page number, the next URL and hasMorePlaylists, then clears isLoading.
 */
package unnamed;

import android.view.View;

import com.callevex.videopla.model.PlaylistObject;

import java.util.ArrayList;

/**
 * Shows a page of playlist results: page 1 replaces the list (empty view when none), a later
 * page replaces the loading footer at the end of the list it was asked for, and is dropped when a
 * newer search has replaced that list.
 */
public class PlaylistSearchCallback {

    public final SearchFragment fragment;
    public final ArrayList<PlaylistObject> list;

    public PlaylistSearchCallback(SearchFragment fragment) {
        this.fragment = fragment;
        this.list = fragment.playlistList;
    }

    public void onPlaylistsLoaded(ArrayList<PlaylistObject> playlists, String nextPageUrl, int page) {
        if (page == 1) {
            // setPlaylistList installs the new list on the fragment and returns it for the adapter
            // to show.
            fragment.playlistAdapter.playlists = SearchFragment.setPlaylistList(fragment, playlists);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(playlists.size() > 0 ? View.GONE : View.VISIBLE);
        } else if (list != fragment.playlistList) {
            return;
        } else {
            // Removes the footer that PlaylistScrollListener added before appending the page.
            list.remove(list.size() - 1);
            list.addAll(playlists);
        }
        fragment.playlistAdapter.notifyDataSetChanged();
        fragment.playlistPage = page;
        fragment.playlistNextPageUrl = nextPageUrl;
        fragment.hasMorePlaylists = nextPageUrl != null;
        fragment.isLoading = false;
    }
}
