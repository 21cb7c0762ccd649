/*
 * Tests the app's HTTP layer against a local HTTP server that TestSupport starts on a free port
 * for each test and stops afterwards. URL rewriting is checked directly. Synchronous loaders are
 * checked right after the call, since they deliver before returning. Asynchronous loads and raw
 * HttpRequest calls go through the two await helpers, which drive Robolectric's main looper so
 * that posted callbacks run. The last test stops the server first, to see how failures reach
 * callbacks.
 */
package com.callevex.videopla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.callevex.videopla.model.VideoObject;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.HttpRequest;
import unnamed.VideoListCallback;

/** The stand-in server's answers, reached through the app's HTTP layer and its origin setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    HttpServer server;
    String origin;
    Application app;

    /** What a VideoListCallback received, and on which thread. */
    static class Page implements VideoListCallback {
        ArrayList<VideoObject> videos;
        String next;
        boolean onUiThread;

        @Override
        public void onVideoListLoaded(ArrayList<VideoObject> videos, String nextPageUrl) {
            this.videos = videos;
            this.next = nextPageUrl;
            // Records whether delivery happened on the main thread, for the asynchronous test.
            onUiThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops with no grace delay; the server-down test has already stopped it once.
        server.stop(0);
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper on each pass so that
     * callbacks posted there can run; it fails if the box is still empty.
     */
    static void await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 250 && box[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", box[0]);
    }

    /**
     * Same polling as above, waiting for the page's video list to be set.
     */
    static void await(Page page) throws InterruptedException {
        for (int i = 0; i < 250 && page.videos == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", page.videos);
    }

    @Test
    public void originReplacesSchemeAndHostOfEveryUrl() {
        // Scheme, host and port are replaced by the origin, while path and query are kept, so the
        // second case maps host "other" on port 81 to origin plus "/img/a.png".
        assertEquals(origin + "/playlist?list=PLPOP01",
                ConnectionManager.resolve("https://www.youtube.com/playlist?list=PLPOP01"));
        assertEquals(origin + "/img/a.png", ConnectionManager.resolve("http://other:81/img/a.png"));
        // resolveUrl builds a search URL without rewriting the host, form-encoding the query:
        // spaces become '+' and the comma becomes %2C.
        assertEquals("https://www.youtube.com/results?search_query=lo+fi%2C+playlist", AppUtils.resolveUrl("lo fi, playlist"));
    }

    @Test
    public void searchFiltersByEveryWordAndPages() {
        Page first = new Page();
        // The query words are given in mixed case, and every result's author must still contain
        // both words.
        AppUtils.loadVideos(AppUtils.resolveUrl("nova LANE"), "", first);
        // Twelve matches come back as a full page of 10 with a next URL, then a last page of 2
        // with none.
        assertEquals(10, first.videos.size());
        for (VideoObject v : first.videos) assertEquals("Nova Lane", v.getAuthor());
        assertTrue(first.videos.get(0).getThumbUrl().endsWith("/img/v01.png"));
        assertNotNull(first.next);

        Page second = new Page();
        AppUtils.loadVideos(first.next, "", second);
        assertEquals(2, second.videos.size());
        assertEquals("Nova Lane - Last Dance", second.videos.get(1).getTitle());
        assertNull(second.next);

        Page none = new Page();
        // Sharing only one word with an author is not enough; no result matches.
        AppUtils.loadVideos(AppUtils.resolveUrl("nova rock"), "", none);
        assertEquals(0, none.videos.size());
    }

    @Test
    public void playlistGivesItsVideosInOrderAndEmptyPlaylistNothing() {
        Page jazz = new Page();
        AppUtils.loadPlaylistVideos("PLJAZZ02", jazz);
        List<String> ids = new ArrayList<>();
        for (VideoObject v : jazz.videos) ids.add(v.getId());
        // The ids come back in the playlist's order, not in sorted order.
        assertEquals("[v27, v28, v22]", ids.toString());
        assertNull(jazz.next);

        Page empty = new Page();
        AppUtils.loadPlaylistVideos("PLEMPTY", empty);
        assertEquals(0, empty.videos.size());
    }

    @Test
    public void asyncLoadsAnswerOnTheUiThread() throws Exception {
        Page search = new Page();
        // searchVideos answers asynchronously, so await has to run the main looper before the
        // result can be checked.
        AppUtils.searchVideos(app, AppUtils.buildSearchQuery("velvet"), search);
        await(search);
        assertTrue(search.onUiThread);
        assertEquals(2, search.videos.size());

        Page live = new Page();
        AppUtils.loadArtistVideos(app, "Kilo Grant", live);
        await(live);
        // The fourth video of this artist is a live one, which VideoAdapter shows as "LIVE".
        assertEquals("live", live.videos.get(3).getType());
    }

    @Test
    public void playlistSearchAndSuggestionsComeAsBodies() throws Exception {
        final Object[] body = new Object[1];
        HttpRequest client = new HttpRequest(app);
        HttpRequest.RequestListener listener = new HttpRequest.RequestListener() {
            @Override
            public void onResponse(HttpRequest request, Exception e, Object data) {
                body[0] = data;
            }
        };
        // Adding the encoded ", playlist" to a search URL asks for playlist results, which the raw
        // client hands over as a JSON body in a String.
        client.send(new HttpRequest.Builder().url(AppUtils.resolveUrl("jazz") + "%2C+playlist").build(), listener);
        await(body);
        JSONArray playlists = new JSONObject((String) body[0]).getJSONArray("results");
        assertEquals(2, playlists.length());
        assertEquals("PLJAZZ01", playlists.getJSONObject(0).getString("id"));
        assertEquals(4, playlists.getJSONObject(0).getInt("count"));

        body[0] = null;
        // A suggestion URL is rewritten to the server just like search URLs.
        client.send(new HttpRequest.Builder().url("https://www.youtube.com/suggest?q=snow").build(), listener);
        await(body);
        assertEquals("[\"Lena Frost - First Snow\"]",
                new JSONObject((String) body[0]).getJSONArray("results").toString());
    }

    @Test
    public void serverDownGivesAnEmptyPageAndTheError() throws Exception {
        // With the server stopped, connections to its port are refused.
        server.stop(0);
        Page sync = new Page();
        AppUtils.loadPlaylistVideos("PLPOP01", sync);
        // A failing synchronous load still calls back, with an empty list and no next URL.
        assertEquals(0, sync.videos.size());
        assertNull(sync.next);

        Page async = new Page();
        AppUtils.loadNextPage(app, origin + "/playlist?list=PLPOP01&page=2", async);
        await(async);
        // The asynchronous next-page load also reports failure as an empty page.
        assertEquals(0, async.videos.size());

        final Object[] error = new Object[1];
        new HttpRequest(app).send(new HttpRequest.Builder().url("https://www.youtube.com/suggest?q=a").build(),
                new HttpRequest.RequestListener() {
                    @Override
                    public void onResponse(HttpRequest request, Exception e, Object data) {
                        error[0] = e;
                    }
                });
        await(error);
        // The raw client reports the failure as an IOException in the exception argument.
        assertTrue(error[0] instanceof java.io.IOException);
    }
}
