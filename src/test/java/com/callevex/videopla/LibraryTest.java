/*
 * Drives the library screens of the app under Robolectric. Videos are played through
 * AppUtils.playVideo against a two-item queue built in setUp, and the assertions read the history
 * fragment, the favorites screen, the user playlists held by the More fragment and the offline
 * playlist screen. Most tests call start() first, which builds MainActivity and a
 * PlayerServiceOnline; play(), open() and row() need those fields set. The dialog helpers act on
 * the latest dialog Robolectric recorded, so each ok() must follow the step that shows that
 * dialog. Background loads are awaited with waitFor, which polls a condition rather than idling
 * once.
 */
package com.callevex.videopla;

import static org.junit.Assert.*;
import static com.callevex.videopla.TestSupport.idle;
import static com.callevex.videopla.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.model.MyPlayListObject;
import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.player.PlayerServiceOnline;
import com.callevex.videopla.ui.FavoriteActivity;
import com.callevex.videopla.ui.HomeActivity;
import com.callevex.videopla.ui.SettingActivity;
import com.callevex.videopla.ui.VideoByPlaylistIdFromDataBaseActivity;
import com.callevex.videopla.ui.VideoDetailsOfMyPlaylistIdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppUtils;
import unnamed.FavoriteTouchCallback;
import unnamed.MenuItemClickListener;
import unnamed.PlaylistFragment;

/** History, You More, favorites, offline and user playlists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Set by start() and null until then; the offline test never calls start() and so never
     * touches these.
     */
    MainActivity main;
    PlayerServiceOnline player;
    /**
     * Filled in setUp with "a" at position 0 and "b" at position 1; tests pass these positions to
     * play() and check the ids.
     */
    ArrayList<VideoObject> queue = new ArrayList<>();

    @Before
    public void setUp() {
        // Grants the draw-over-other-apps permission in the shadow settings before any component
        // is built.
        ShadowSettings.setCanDrawOverlays(true);
        for (String id : new String[]{"a", "b"}) {
            VideoObject v = new VideoObject();
            v.setId(id);
            v.setTitle("Title " + id);
            queue.add(v);
        }
    }

    void start() {
        // setup() runs the activity through create, start and resume, so its fragments have views
        // when the tests call getView().
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service is only created, never started or bound; tests read its current video and
        // related adapter directly.
        player = Robolectric.buildService(PlayerServiceOnline.class).create().get();
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Without measure and layout the RecyclerView has no children, so no view holder would be
        // found; a 2000 px height leaves room for every row these tests use.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Returns null for a position that was not laid out, in which case row() throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position);
    }

    static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    static AlertDialog dialog() {
        // The cast assumes the latest dialog is an androidx AlertDialog, as every dialog these
        // tests confirm is.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first EditText under v, or null; for a leaf that is not
     * a ViewGroup the loop condition fails at once.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static void ok(String text) {
        AlertDialog d = dialog();
        // A null text means a confirm-only dialog, so no field is looked up; an empty string is
        // still set, which drives the invalid-name path.
        if (text != null) edit(d.getWindow().getDecorView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the test asserts.
        idle();
    }

    void play(int position) {
        AppUtils.playVideo(main, queue, position);
        idle();
    }

    <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each open() must follow the
        // click that started that activity and consumes its intent.
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void playedVideosShowInHistoryLastPlayedFirstAndTapPlays() throws Exception {
        start();
        play(0);
        play(1);
        play(0); // played again: updated, not added twice
        // After plays a, b, a the order is a then b: replaying "a" moves it to the front instead
        // of adding a third row.
        waitFor(() -> main.historyFragment.adapter.getItemCount() == 2 && main.historyFragment.adapter.videos.get(0).getId().equals("a"));
        assertEquals("b", main.historyFragment.adapter.videos.get(1).getId());
        // Position 1 is "b"; playing it from history moves "b" to the front, which the last wait
        // checks.
        row(main.historyFragment.getView().findViewById(R.id.recycle_view), 1).performClick();
        idle();
        assertEquals("b", player.getCurrentVideo().getId());
        waitFor(() -> main.historyFragment.adapter.videos.get(0).getId().equals("b"));
    }

    @Test
    public void favoritesListTapPlaysAndSwipeRemoves() throws Exception {
        start();
        play(0);
        for (VideoObject v : queue) { // the queue row menu's "Add to favorite"
            // One call per queue video, "a" then "b", so "b" is the newest favorite.
            new MenuItemClickListener(player.relatedAdapter, v, new PopupWindow()).onItemClick(null, null, 0, 0);
        }
        // The favorite button starts FavoriteActivity, which open() then builds from that started
        // intent.
        main.moreFragment.getView().findViewById(R.id.btn_favorite).performClick();
        FavoriteActivity fav = open(FavoriteActivity.class);
        waitFor(() -> fav.adapter.getItemCount() == 2);
        RecyclerView list = fav.findViewById(R.id.recycler_view);
        assertEquals("b", fav.adapter.items.get(0).getId()); // the last added first
        row(list, 0).performClick();
        idle();
        assertEquals("b", player.getCurrentVideo().getId());

        // A left swipe on row 0 removes "b" and leaves "a"; the next swipe goes right, so both
        // directions are shown to remove a row.
        new FavoriteTouchCallback(fav.adapter).onSwiped(holder(list, 0), ItemTouchHelper.LEFT);
        waitFor(() -> fav.adapter.getItemCount() == 1);
        assertEquals("a", fav.adapter.items.get(0).getId());
        new FavoriteTouchCallback(fav.adapter).onSwiped(holder(list, 0), ItemTouchHelper.RIGHT);
        waitFor(() -> fav.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, fav.emptyText.getVisibility());
    }

    @Test
    public void userPlaylistAddOpenClearRenameDelete() throws Exception {
        start();
        main.moreFragment.getView().findViewById(R.id.btn_setting).performClick();
        // Reading this intent also takes it off the started-activity queue, so the later open()
        // gets the playlist details intent and not this one.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The broadcast asks MainActivity to show the add-to-playlist dialog for the video in the
        // extra; the same intent object is sent several times.
        Intent add = new Intent("action.playmp3.tubefree.INTENT_SHOW_DIALOG_ADD_PLAYLIST").putExtra("videoObject", queue.get(0));
        main.sendBroadcast(add);
        idle();
        // An empty name is rejected with a toast and creates no playlist, so the broadcast is sent
        // again.
        ok("");
        assertEquals("Invalid playlist name", ShadowToast.getTextOfLatestToast());
        main.sendBroadcast(add);
        idle();
        // "Road" is created holding "a"; "Jazz" is then added directly and stays empty.
        ok("Road");
        new PlaylistFragment(main).addPlaylist("Jazz");
        // putExtra overwrites the video on the same intent, so this dialog is for "b"; with
        // playlists present it offers a pick list rather than a name field.
        main.sendBroadcast(add.putExtra("videoObject", queue.get(1)));
        idle();
        dialog().getListView().performItemClick(null, 0, 0); // picks "Road"
        idle();
        // Two playlists, with "Road" at index 0 holding both videos.
        waitFor(() -> main.moreFragment.playlists.size() == 2 && main.moreFragment.playlists.get(0).getCountVideo() == 2);
        RecyclerView list = main.moreFragment.getView().findViewById(R.id.recycler_view);

        row(list, 0).performClick();
        VideoDetailsOfMyPlaylistIdActivity details = open(VideoDetailsOfMyPlaylistIdActivity.class);
        assertEquals("Road", details.getTitle().toString());
        waitFor(() -> details.adapter.getItemCount() == 2);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(details.adapter.videos.get(0).getId(), details.adapter.videos.get(1).getId()));
        // The clear item is visible only while the playlist has videos; confirming empties the
        // list and the stored count but keeps the name.
        assertTrue(details.actionClearMenuItem.isVisible());
        details.onOptionsItemSelected(details.actionClearMenuItem);
        ok(null);
        waitFor(() -> details.adapter.getItemCount() == 0 && !details.actionClearMenuItem.isVisible());
        waitFor(() -> main.moreFragment.playlists.get(0).getCountVideo() == 0);
        assertEquals("Road", main.moreFragment.playlists.get(0).getName());

        // Three renames of row 0: the empty name is rejected, "Jazz" is rejected as a duplicate of
        // the other playlist, and "Trip" is accepted.
        for (String name : new String[]{"", "Jazz", "Trip"}) {
            row(list, 0).findViewById(R.id.btn_rename).performClick();
            ok(name);
        }
        // The latest toast is still the duplicate message, so the accepted rename showed none.
        assertEquals("Playlist Jazz already existed. Please try again", ShadowToast.getTextOfLatestToast());
        waitFor(() -> main.moreFragment.playlists.get(0).getName().equals("Trip"));

        // After confirming the delete only "Jazz" is left, read back through a new
        // PlaylistFragment from stored data rather than from the view's list.
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        ok(null);
        waitFor(() -> main.moreFragment.playlists.size() == 1);
        MyPlayListObject left = new PlaylistFragment(main).getPlaylists().get(0);
        assertEquals("Jazz", left.getName());
    }

    @Test
    public void offlinePlaylistWithoutExtraShowsNoResult() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup(); // copies the bundled database
        // Built with no intent, so the screen has no playlist to load and must show its empty view
        // and no rows.
        VideoByPlaylistIdFromDataBaseActivity none = Robolectric.buildActivity(VideoByPlaylistIdFromDataBaseActivity.class).setup().get();
        waitFor(() -> none.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, none.adapter.getItemCount());
    }
}
