/*
 * Checks paged loading of playlist and artist video lists, and the image loader, against a local
 * HTTP server from TestSupport. Each test starts a fresh server, derives its origin from the bound
 * port and clears ImageLoader's static instance. The load mode preference is written before an
 * activity is opened, and each list test runs once in mode 1 and once in mode 2. pages() holds the
 * shared paging check: a first page of 10, a null footer entry after a scroll to the end, then the
 * full count. The thumbnail test covers a loaded image, a rebound row, an error image and a
 * content URI.
 */
package com.callevex.videopla;

import static org.junit.Assert.*;
import static com.callevex.videopla.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.ui.VideoByPlaylistIdActivity;
import com.callevex.videopla.ui.VideoDetailsOfArtistActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImageLoader;
import unnamed.PlaylistAdapter;
import unnamed.RequestCreator;
import unnamed.ThemeHelper;
import unnamed.VideoAdapter;

@RunWith(RobolectricTestRunner.class)
public class PlaylistArtistTest {
    HttpServer server;
    Application app;
    String origin;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        // The port is the one the server bound, so image URLs built from origin reach this test's
        // server.
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        ImageLoader.instance = null; // each test has a new application
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Lays the list out 200 px high (about 2 rows), so only a scroll to the end asks for a page. */
    static void layout(RecyclerView rv) {
        // EXACTLY specs fix the size at 480 by 200, unlike the unconstrained measure(0, 0) used in
        // the other test classes.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
    }

    /** First page of 10 (a tap plays its row), scroll to the end: footer row, then the rest. */
    static void pages(RecyclerView rv, VideoAdapter adapter, int total) throws Exception {
        waitFor(() -> adapter.getItemCount() == 10);
        layout(rv);
        // The first page holds no null footer entry.
        assertFalse(adapter.videos.contains(null));
        // At scroll 0 the second child is adapter position 1, so the click broadcasts the play
        // action with videoPosition 1.
        rv.getChildAt(1).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent play = sent.get(sent.size() - 1);
        assertEquals("action.playmp3.tubefree.item.INTENT_ITEM_VIDEO_CLICKED_PLAY", play.getAction());
        assertEquals(1, play.getIntExtra("videoPosition", -1));
        // Scrolling 5000 px reaches the end, which asks for the next page; meanwhile index 10
        // holds null and has view type 1, the footer.
        rv.scrollBy(0, 5000);
        assertNull(adapter.videos.get(10)); // the footer row, until the page comes
        assertEquals(1, adapter.getItemViewType(10));
        // Done when the count reaches total and the footer null is gone; for example 15 is 10 plus
        // a second page of 5.
        waitFor(() -> adapter.getItemCount() == total && !adapter.videos.contains(null));
    }

    static void setMode(int mode) {
        // Writes KEY_LOAD_MODE to the preferences ThemeHelper exposes; commit is synchronous, so
        // the next activity reads the new mode.
        new ThemeHelper(RuntimeEnvironment.getApplication()).preferences.edit().putInt("KEY_LOAD_MODE", mode).commit();
    }

    static <T extends Activity> T open(Class<T> type, String key, Object extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Any extra that is not a PlaylistObject is cast to String, so another type throws
        // ClassCastException.
        if (extra instanceof PlaylistObject) intent.putExtra(key, (PlaylistObject) extra);
        else intent.putExtra(key, (String) extra);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static PlaylistObject playlist(String id) {
        PlaylistObject p = new PlaylistObject();
        p.setId(id);
        p.setName("List " + id);
        return p;
    }

    @Test
    public void playlistPagesInModes1And2AndEmptyShowsNoResult() throws Exception {
        for (int mode = 1; mode <= 2; mode++) {
            setMode(mode);
            // The playlist name becomes the screen title; this id yields 15 videos over two pages.
            VideoByPlaylistIdActivity a = open(VideoByPlaylistIdActivity.class, "playlistObject", playlist("PLNEWMUSICNOW"));
            assertEquals("List PLNEWMUSICNOW", a.getTitle().toString());
            pages(a.recyclerView, a.adapter, 15);
            assertEquals("v01", a.adapter.videos.get(0).getId());
            assertEquals(View.GONE, a.emptyView.getVisibility());

            // An id that yields no videos shows the empty view with "No result" and no rows.
            VideoByPlaylistIdActivity empty = open(VideoByPlaylistIdActivity.class, "playlistObject", playlist("PLEMPTY"));
            waitFor(() -> empty.emptyView.getVisibility() == View.VISIBLE);
            assertEquals("No result", empty.emptyText.getText().toString());
            assertEquals(0, empty.adapter.getItemCount());
        }
    }

    @Test
    public void artistPagesInModes1And2AndUnknownShowsNoResult() throws Exception {
        for (int mode = 1; mode <= 2; mode++) {
            setMode(mode);
            // The artist goes in as a string extra and becomes the title; every one of the 12
            // videos has that author.
            VideoDetailsOfArtistActivity a = open(VideoDetailsOfArtistActivity.class, "KEY_ARTIST_OBJECT", "Nova Lane");
            assertEquals("Nova Lane", a.getTitle().toString());
            pages(a.recyclerView, a.adapter, 12);
            for (int i = 0; i < 12; i++) assertEquals("Nova Lane", a.adapter.videos.get(i).getAuthor());

            // An unknown artist gives the empty view and zero rows.
            VideoDetailsOfArtistActivity none = open(VideoDetailsOfArtistActivity.class, "KEY_ARTIST_OBJECT", "Nobody Known");
            waitFor(() -> none.emptyView.getVisibility() == View.VISIBLE);
            assertEquals(0, none.adapter.getItemCount());
        }
    }

    /**
     * True only for a bitmap exactly 8 px wide, which tells the server's image apart from the
     * placeholder.
     */
    static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
    }

    @Test
    public void thumbnailsLoadIntoRowsErrorImageOnFailureAndContentUrisThroughMediaStore() throws Exception {
        setMode(1);
        VideoByPlaylistIdActivity a = open(VideoByPlaylistIdActivity.class, "playlistObject", playlist("PLJAZZ01"));
        // This playlist yields 4 rows, less than a page of 10, so no footer is added.
        waitFor(() -> a.adapter.getItemCount() == 4);
        layout(a.recyclerView);
        ImageView thumb = a.recyclerView.getChildAt(0).findViewById(R.id.img_thumb);
        waitFor(() -> loaded(thumb)); // the server's 8x8 image replaces the 32x18 placeholder

        // A recycled playlist row rebound to a playlist without an image drops the old image.
        PlaylistAdapter playlists = new PlaylistAdapter(a);
        PlaylistObject withImage = playlist("A");
        withImage.setImage(origin + "/img/a.png");
        playlists.playlists.add(withImage);
        playlists.playlists.add(playlist("B"));
        // The holder is created with view type 0 against the activity's RecyclerView as parent.
        PlaylistAdapter.PlaylistViewHolder row = (PlaylistAdapter.PlaylistViewHolder) playlists.onCreateViewHolder(a.recyclerView, 0);
        playlists.onBindViewHolder(row, 0);
        waitFor(() -> loaded(row.thumbView));
        // Rebinding the same holder to "B", which has no image, must clear the bitmap left by "A".
        playlists.onBindViewHolder(row, 1);
        assertFalse(loaded(row.thumbView));

        // A one-element array lets the anonymous callback record its result.
        final String[] told = {null};
        RequestCreator.Callback callback = new RequestCreator.Callback() {
            public void onSuccess() { told[0] = "ok"; }
            public void onError() { told[0] = "error"; }
        };
        ImageView failed = new ImageView(a);
        // The placeholder is set before the load finishes; on failure the error drawable replaces
        // it and onError runs.
        ImageLoader.with(a).load("https://www.youtube.com/missing.png")
                .placeholder(R.drawable.thumb_no_fill_image).error(R.drawable.ic_launcher).into(failed, callback);
        assertEquals(R.drawable.thumb_no_fill_image, shadowOf(failed.getDrawable()).getCreatedFromResId());
        waitFor(() -> told[0] != null);
        assertEquals("error", told[0]);
        assertEquals(R.drawable.ic_launcher, shadowOf(failed.getDrawable()).getCreatedFromResId());

        // Not http: only MediaStoreThumbnailFetcher can open it (the HTTP path would answer 404).
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "t.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // Inserting into the shadow content resolver yields a content URI, and the PNG bytes
        // fetched from the server are registered as that URI's stream.
        Uri item = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        byte[] png = new URL(origin + "/img/x.png").openStream().readAllBytes();
        shadowOf(app.getContentResolver()).registerInputStream(item, new ByteArrayInputStream(png));
        ImageView media = new ImageView(a);
        told[0] = null;
        // item.toString() gives a content URI string; success shows the 8 px bitmap and calls
        // onSuccess.
        ImageLoader.with(a).load(item.toString()).error(R.drawable.ic_launcher).into(media, callback);
        waitFor(() -> told[0] != null);
        assertEquals("ok", told[0]);
        assertTrue(loaded(media));
    }
}
