/*
 * Checks the Top Music tab of MainActivity against the local HTTP server: section titles and
 * descriptions, playlist and artist rows, the first video rows, and where taps on rows lead.
 * openTab() writes the theme type before building MainActivity, then polls until the new-music,
 * top-iTunes and artist rows are filled; types 1 and 2 must give the same rows. Taps go through
 * click(), and the started activity or play broadcast is read from Robolectric's shadows, where
 * getNextStartedActivity hands out each started intent once, in order.
 */
package com.callevex.videopla;

import static org.junit.Assert.assertEquals;
import static com.callevex.videopla.TestSupport.idle;
import static com.callevex.videopla.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.ui.HomeActivity;
import com.callevex.videopla.ui.VideoByPlaylistIdActivity;
import com.callevex.videopla.ui.VideoByPlaylistIdFromDataBaseActivity;
import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeFragment;
import unnamed.ThemeHelper;

/** The Top Music tab, MainActivity's first tab: datatop.json sections and rows from the server. */
@RunWith(RobolectricTestRunner.class)
public class TopMusicTest {
    HttpServer server;
    Application app;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void openTab(int themeType) throws Exception {
        // Committed before the build so the new MainActivity sees the theme type.
        new ThemeHelper(app).preferences.edit().putInt("KEY_THEME_TYPE", themeType).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.topMusicFragment;
        // Only these three adapters are awaited; tests that need other rows wait for them on their
        // own.
        waitFor(() -> home.newMusicAdapter.getItemCount() > 0 && home.topItunesAdapter.getItemCount() > 0
                && home.artistAdapter.getItemCount() > 0);
    }

    static List<String> ids(List<VideoObject> videos) {
        List<String> ids = new ArrayList<>();
        for (VideoObject v : videos) ids.add(v.getId());
        return ids;
    }

    void checkRows() {
        // First page (10) of each playlist from the catalogue, in its order.
        assertEquals(10, home.newMusicAdapter.videos.size());
        assertEquals("v01", home.newMusicAdapter.videos.get(0).getId());
        // List equality compares element by element, so order matters.
        assertEquals(ids(home.topItunesAdapter.videos).subList(0, 3), List.of("v06", "v07", "v08"));
    }

    void click(int recyclerId, int position) {
        RecyclerView recycler = home.rootView.findViewById(recyclerId);
        // No layout is forced here, unlike the search rows; the position must already be bound, or
        // the holder is null and the call throws.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void sectionsFromDatatopAndRowsByLoaderTask() throws Exception {
        openTab(1);
        assertEquals("New Music Now", home.newMusicTitle.getText().toString());
        assertEquals("The latest releases", home.newMusicDesc.getText().toString());
        assertEquals("iTunes Top 100", home.topItunesTitle.getText().toString());
        assertEquals("Hip Hop", home.hipHopTitle.getText().toString());
        assertEquals("Guitars up", home.rockDesc.getText().toString());
        assertEquals("PLPOP02", home.popAdapter.playlists.get(1).getId());
        assertEquals(4, home.rockAdapter.playlists.get(1).getVideoCount());
        assertEquals("Smooth Jazz", home.jazzAdapter.playlists.get(1).getName());
        assertEquals(4, home.artistAdapter.items.size());
        assertEquals("Mira Sol", home.artistAdapter.items.get(3).name);
        checkRows();
    }

    @Test
    public void rowsByCallbackInThemeType2() throws Exception {
        openTab(2);
        checkRows();
    }

    @Test
    public void tapsOpenPlaylistArtistAndPlayer() throws Exception {
        openTab(1);
        // Jazz rows may arrive after openTab returns, so they are awaited separately.
        waitFor(() -> home.jazzAdapter.getItemCount() == 2);
        click(R.id.recycler_view_jazz, 1);
        Intent playlist = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoByPlaylistIdActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("PLJAZZ02", ((PlaylistObject) playlist.getParcelableExtra("playlistObject")).getId());

        click(R.id.recycler_view_artist, 0);
        Intent artist = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailsOfArtistActivity.class.getName(), artist.getComponent().getClassName());
        // Artist taps pass only the name, as a string extra.
        assertEquals("Nova Lane", artist.getStringExtra("KEY_ARTIST_OBJECT"));

        // A video tap broadcasts play with the tapped index and the row's full video list, in the
        // same order, as the queue.
        click(R.id.recycler_view_top_itune, 1);
        Intent play = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (i.getAction().endsWith("INTENT_ITEM_VIDEO_CLICKED_PLAY")) play = i;
        }
        assertEquals(1, play.getIntExtra("videoPosition", -1));
        ArrayList<VideoObject> queue = play.getParcelableArrayListExtra("videoLists");
        assertEquals(ids(home.topItunesAdapter.videos), ids(queue));
    }

    @Test
    public void bundledPlaylistOpensFromTheDatabase() throws Exception {
        // Must run before openTab: building HomeActivity copies the bundled database, which the
        // pop row's taps then rely on.
        Robolectric.buildActivity(HomeActivity.class).setup(); // the start: copies the bundled database
        openTab(1);
        waitFor(() -> home.popAdapter.getItemCount() == 4);
        click(R.id.recycler_view_pop, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoByPlaylistIdFromDataBaseActivity.class.getName(), intent.getComponent().getClassName());
        VideoByPlaylistIdFromDataBaseActivity screen = Robolectric.buildActivity(VideoByPlaylistIdFromDataBaseActivity.class, intent).setup().get();
        assertEquals("Nova Lane Offline", screen.getTitle().toString());
        // The offline playlist's videos load asynchronously from the database: 3 of them, the
        // third being Golden Hour.
        waitFor(() -> screen.adapter.getItemCount() == 3);
        assertEquals("Nova Lane - Golden Hour", screen.adapter.videos.get(2).getTitle());
        // a playlist that the database doesn't hold still opens from the server
        click(R.id.recycler_view_pop, 1);
        assertEquals(VideoByPlaylistIdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
