/*
 * Drives the Search tab of MainActivity through Robolectric against a local HTTP server that is
 * started fresh for each test and stopped after it. setUp writes the ad type and the server origin
 * into preferences before open() builds MainActivity, and open() also writes the search source;
 * most scenarios run once for each source, 1 and 2. Helpers type and submit a query, pick a sort
 * menu entry, and lay out a list row so it can be clicked. Results come from background work, so
 * assertions on them poll with waitFor while the main looper is run.
 */
package com.callevex.videopla;

import static org.junit.Assert.*;
import static com.callevex.videopla.TestSupport.idle;
import static com.callevex.videopla.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.ui.VideoByPlaylistIdActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import unnamed.SearchFragment;
import unnamed.ThemeHelper;

/** The Search tab, MainActivity's second tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Started in setUp on a free port and stopped in tearDown, so each test gets its own server.
     */
    HttpServer server;
    /**
     * Gives the tests the app's SharedPreferences; values written here are committed before open()
     * builds MainActivity.
     */
    ThemeHelper prefs;
    /**
     * Replaced on every open(), together with f; a test that opens twice works on the second
     * activity and fragment from then on.
     */
    MainActivity main;
    SearchFragment f;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        prefs = new ThemeHelper(RuntimeEnvironment.getApplication());
        // Every test starts with ads type 3; only the ad-dialog test writes 0, and it is the only
        // one that expects the loading dialog.
        prefs.preferences.edit().putInt("KEY_ADS_TYPE", 3).commit();
        // Settings.canDrawOverlays reports true from here on, so code that checks the overlay
        // permission goes ahead.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The source is committed before the activity is built, so the new MainActivity sees it.
     */
    void open(int source) {
        prefs.preferences.edit().putInt("KEY_SEARCH_SOURCE", source).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is reached by clicking its menu item; idle() runs the work posted by that click,
        // after which the fragment must report isReady.
        main.menuSearch.performClick();
        idle();
        f = main.searchFragment;
        assertTrue(f.isReady);
    }

    void submit(String query) {
        f.searchEditText.setText(query);
        // Firing the IME search action after setting the text mimics the keyboard's search key;
        // idle() only runs what is already posted, so results from the server still need waitFor.
        f.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    void sortBy(int itemId) {
        // The popup is never drawn, so its listener is called directly with the chosen item;
        // getLatestPopupMenu returns the menu that this click just showed.
        f.sortButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    static View row(RecyclerView recycler, int position) {
        // Scrolling and a forced 1000x400 layout bind the holder for that position, since
        // findViewHolderForAdapterPosition returns null for unbound rows; scrolling to the last
        // row is also how the tests trigger the next page.
        recycler.scrollToPosition(position);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 400);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void typingShowsSuggestionsAndATapSubmitsIt() throws Exception {
        open(1);
        // The clear button is hidden while the box is empty and appears as soon as there is text,
        // with no submit needed.
        assertEquals(View.GONE, f.clearButton.getVisibility());
        f.searchEditText.setText("paper");
        assertEquals(View.VISIBLE, f.clearButton.getVisibility());
        // Suggestions for the typed text arrive asynchronously, so the test polls until the list
        // fills.
        waitFor(() -> f.suggestionAdapter.getItemCount() > 0);
        assertEquals("Nova Lane - Paper Hearts", f.suggestionAdapter.suggestions.get(0));

        // Tapping a suggestion copies it into the box, empties the suggestion list and runs a
        // search for it, which here yields exactly one video.
        row(f.suggestionRecycler, 0).performClick();
        assertEquals("Nova Lane - Paper Hearts", f.searchEditText.getText().toString());
        assertEquals(0, f.suggestionAdapter.getItemCount());
        waitFor(() -> f.videoAdapter.getItemCount() == 1);
        assertEquals("v02", f.videoAdapter.videos.get(0).getId());

        f.clearButton.performClick();
        assertEquals("", f.searchEditText.getText().toString());
        assertEquals(View.GONE, f.clearButton.getVisibility());
    }

    void videosPageAndPlay(int source) throws Exception {
        open(source);
        submit("nova lane");
        waitFor(() -> f.videoAdapter.getItemCount() >= 10);
        assertEquals(View.GONE, f.emptyView.getVisibility());
        for (int i = 0; i < 10; i++) {
            assertTrue(f.videoAdapter.videos.get(i).getAuthor().equals("Nova Lane"));
        }
        // Scrolling to the end adds the second (last) page of two videos.
        row(f.videoRecycler, 9);
        // 12 = 10 from page one + 2 from page two; the last entry must also be non-null before the
        // page counts as loaded, and a null next-page URL then means there is nothing more to
        // fetch.
        waitFor(() -> f.videoList.size() == 12 && f.videoList.get(11) != null);
        assertNull(f.videoNextPageUrl);

        // The tap is reported by broadcast, not by starting an activity; getBroadcastIntents holds
        // every broadcast sent so far, so the loop keeps the last play intent, and a missing one
        // leaves play null and fails with a NullPointerException.
        row(f.videoRecycler, 1).performClick();
        Intent play = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.getAction().endsWith("INTENT_ITEM_VIDEO_CLICKED_PLAY")) play = i;
        }
        assertEquals(1, play.getIntExtra("videoPosition", -1));
        // The whole 12-video list goes out as the queue, with the tapped index as the start
        // position.
        assertEquals(12, play.getParcelableArrayListExtra("videoLists").size());
    }

    @Test
    public void videoSearchPagesAndPlaysInSource1() throws Exception {
        videosPageAndPlay(1);
    }

    @Test
    public void videoSearchPagesAndPlaysInSource2() throws Exception {
        videosPageAndPlay(2);
    }

    @Test
    public void aNewSearchDropsTheLastSearchsPendingPage() throws Exception {
        for (int source = 1; source <= 2; source++) {
            open(source);
            submit("e");
            waitFor(() -> f.videoAdapter.getItemCount() == 10);
            row(f.videoRecycler, 9); // asks for page 2 of "e"
            row(f.videoRecycler, 0);
            // The new search starts while page 2 of "e" may still be in flight; that page must not
            // be appended to the new results.
            submit("nova lane");
            waitFor(() -> f.videoAdapter.getItemCount() == 10 && f.videoList.get(0).getAuthor().equals("Nova Lane"));
            // Sleeping 300 ms and idling gives a late page of the old query time to arrive, so the
            // size check below would catch it being appended.
            Thread.sleep(300);
            idle();
            assertEquals(10, f.videoList.size());
            // The next-page URL must belong to the new query, with the space encoded as +.
            assertTrue(f.videoNextPageUrl.contains("nova+lane"));
            row(f.videoRecycler, 9);
            waitFor(() -> f.videoList.size() == 12 && f.videoList.get(11) != null);
            assertEquals("Nova Lane - Last Dance", f.videoList.get(11).getTitle());
        }
    }

    void playlistsAndOpen(int source) throws Exception {
        open(source);
        // Submitting first means the sort switch below reruns the current query as a playlist
        // search; no second submit is made.
        submit("charts");
        sortBy(R.id.menu_search_playlist);
        assertFalse(f.isVideoMode);
        assertEquals(View.VISIBLE, f.playlistRecycler.getVisibility());
        waitFor(() -> f.playlistAdapter.getItemCount() == 5);
        assertEquals("PLNEWMUSICNOW", f.playlistList.get(0).getId());
        assertEquals(15, f.playlistList.get(0).getVideoCount());
        // All 5 playlists came on one page, so no more are expected.
        assertFalse(f.hasMorePlaylists);

        // Playlist taps start VideoByPlaylistIdActivity through MainActivity with the whole
        // PlaylistObject as a parcelable extra; index 2 is PLHIPHOP01.
        row(f.playlistRecycler, 2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoByPlaylistIdActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("PLHIPHOP01", ((PlaylistObject) open.getParcelableExtra("playlistObject")).getId());

        sortBy(R.id.menu_search_video);
        assertEquals(View.VISIBLE, f.videoRecycler.getVisibility());
        assertEquals(View.GONE, f.playlistRecycler.getVisibility());
    }

    @Test
    public void sortMenuSwitchesToPlaylistsInSource1() throws Exception {
        playlistsAndOpen(1);
    }

    @Test
    public void sortMenuSwitchesToPlaylistsInSource2() throws Exception {
        playlistsAndOpen(2);
    }

    @Test
    public void emptyQueryShowsTheEmptyView() throws Exception {
        open(1);
        submit("");
        // With source 1 the empty view is up as soon as the posted work runs; source 2 reaches
        // that state only after background work, hence the wait that also needs the progress bar
        // gone.
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        open(2);
        submit("");
        waitFor(() -> f.emptyView.getVisibility() == View.VISIBLE && f.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void everyFifthSearchShowsThenDismissesTheAdLoadingDialog() throws Exception {
        prefs.preferences.edit().putInt("KEY_ADS_TYPE", 0).commit();
        open(1);
        for (int search = 0; search < 6; search++) {
            // Reset before each search so getLatestDialog reflects only this search.
            ShadowDialog.reset();
            submit("nova");
            // Searches 1 and 6 ask StartApp for an ad; the stand-in has none and the dialog goes.
            assertEquals(search % 5 == 0, ShadowDialog.getLatestDialog() == f.loadingDialog);
            // The dialog must close again before the next search starts.
            waitFor(() -> !f.loadingDialog.isShowing());
        }
        // The count rises once per non-empty search: 6 searches give 6, and the empty query below
        // leaves it unchanged.
        assertEquals(6, prefs.preferences.getInt(prefs.searchCountKey, 0));
        submit("");
        assertEquals(6, prefs.preferences.getInt(prefs.searchCountKey, 0));
    }
}
