/*
 * Exercises the floating player service as a user reaches it. setUp builds HomeActivity to copy
 * the bundled database, creates ServiceFloating and PlayerServiceOnline, and takes the bridge
 * object the service registered on its WebView. tapOfflineVideo opens the offline playlist screen
 * and clicks a row, which reaches the player through the app; ready() then stands in for the
 * page's player-ready callback, and the tests drive the service through the bridge, its views and
 * raw touch events. Results are read from the last javascript: URL loaded into the WebView,
 * service fields, broadcasts and notification 101. No video loads until ready() follows a tap.
 */
package com.callevex.videopla;

import static org.junit.Assert.*;
import static com.callevex.videopla.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.model.VideoObject;
import com.callevex.videopla.player.PlayerServiceOnline;
import com.callevex.videopla.player.ServiceFloating;
import com.callevex.videopla.ui.HomeActivity;
import com.callevex.videopla.ui.VideoByPlaylistIdFromDataBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.VideoPlayerController;

/** The floating player, from a tap in a list of the app. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    Application app;
    ServiceFloating floating;
    PlayerServiceOnline player;
    /**
     * The object registered as "PlayerJavaInterface"; calling its methods stands in for callbacks
     * from the page.
     */
    PlayerServiceOnline.JsInterface js;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup(); // the start: copies the bundled database
        // MainActivity starts both services
        floating = Robolectric.buildService(ServiceFloating.class).create().get();
        player = Robolectric.buildService(PlayerServiceOnline.class).create().get();
        // getJavascriptInterface gives back whatever object the service added under that name, so
        // the cast fails if another type is registered.
        js = (PlayerServiceOnline.JsInterface) shadowOf(player.webView).getJavascriptInterface("PlayerJavaInterface");
    }

    /** Taps row `row` of the bundled offline playlist (v01, v02, v03). */
    void tapOfflineVideo(int row) throws Exception {
        PlaylistObject playlist = new PlaylistObject();
        playlist.setId("offline1");
        // The id selects the bundled offline playlist, passed to the activity in the
        // "playlistObject" extra.
        VideoByPlaylistIdFromDataBaseActivity list = Robolectric.buildActivity(VideoByPlaylistIdFromDataBaseActivity.class,
                new Intent(app, VideoByPlaylistIdFromDataBaseActivity.class).putExtra("playlistObject", playlist)).setup().get();
        // Polls up to 250 times at 20 ms, about 5 s, for the background load of 3 rows, idling the
        // main looper so posted results are delivered; the assert fails if they never arrive.
        for (int i = 0; i < 250 && list.adapter.getItemCount() < 3; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, list.adapter.getItemCount());
        // Measure and layout create the view holders, so the holder at the given position exists
        // to be clicked.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 2000);
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    void ready() {
        // The service loads the pending video only on this callback: the first test sees no
        // javascript URL before it and loadVideo after it.
        js.onPlayerReady();
        idle();
    }

    String lastJs() {
        // The service sends commands to the page with javascript: URLs, so the last loaded URL is
        // the last command; null if none was sent.
        return shadowOf(player.webView).getLastLoadedUrl();
    }

    void click(View v) {
        v.performClick();
        idle();
    }

    void touch(int action, float y) {
        // Each call builds one event at x 100 with down time 0 and delivers it straight to onTouch
        // for viewTouch, bypassing view dispatch.
        player.onTouch(player.viewTouch, MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
        idle();
    }

    Notification notification() {
        // Returns null once the notification is canceled, which the close path relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    @Test
    public void tapPlaysInFloatingPlayerAndLoadsTheVideoWhenThePageIsReady() throws Exception {
        View overlay = player.floatingView;
        player.onBind(new Intent(app, PlayerServiceOnline.class)); // a client binds: no second overlay
        // onBind keeps the overlay built at create time, so the same view instance remains.
        assertSame(overlay, player.floatingView);
        tapOfflineVideo(1);
        // Row 1 of the offline list is the second video; the related list holds all three rows
        // with index 1 selected.
        assertEquals(View.VISIBLE, player.floatingView.getVisibility());
        assertEquals("Nova Lane - Paper Hearts", player.txtTitlePortrait.getText().toString());
        assertEquals("Nova Lane", player.txtAuthor.getText().toString());
        assertEquals(3, player.listRelated.getAdapter().getCount());
        assertEquals(1, player.relatedAdapter.selectedIndex);
        // The player page is loaded as HTML data with a base URL and defines loadVideo; no
        // javascript command has been sent yet.
        assertEquals("https://www.youtube.com", shadowOf(player.webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(player.webView).getLastLoadDataWithBaseURL().data.contains("function loadVideo(id)"));
        assertNull(lastJs());
        // The play is recorded in history kept outside the service, read back through a new
        // VideoPlayerController.
        assertEquals("v02", new VideoPlayerController(app).player.getHistory().get(0).getId());
        assertEquals("Nova Lane - Paper Hearts", notification().extras.getString(Notification.EXTRA_TITLE));

        ready();
        assertEquals("javascript:loadVideo(\"v02\");", lastJs());
        // The black cover is hidden once a video is loaded.
        assertEquals(View.GONE, player.viewBlack.getVisibility());
    }

    @Test
    public void nextPreviousRepeatAndShufflePickTheRow() throws Exception {
        tapOfflineVideo(2);
        ready();
        click(player.btnNextPlayer); // the last row, repeat off: stays
        assertEquals(2, player.currentIndex);
        // Each btnRepeat click moves the mode off, one, all, off in turn, as the following steps
        // show.
        click(player.btnRepeat); // repeat one
        click(player.btnNextPlayer);
        // Repeat one reloads the current row instead of moving on.
        assertEquals(2, player.currentIndex);
        assertEquals("javascript:loadVideo(\"v03\");", lastJs());
        click(player.btnRepeat); // repeat all: wraps both ways
        // Under repeat all, next from the last row 2 wraps to row 0, and prev from 0 wraps back to
        // 2.
        click(player.btnNextPlayer2);
        assertEquals("javascript:loadVideo(\"v01\");", lastJs());
        click(player.btnPrevPlayer);
        assertEquals(2, player.currentIndex);
        click(player.btnRepeat); // off
        // With repeat off, prev from row 2 gives row 1, whose title the landscape title view also
        // shows.
        click(player.btnPrevPlayer2);
        assertEquals("Nova Lane - Paper Hearts", player.txtTitleLandscape.getText().toString());
        click(player.btnShuffle);
        // The Random is replaced after shuffle is on, so the pick must equal nextInt(3) of a fresh
        // seed-7 Random; this holds only if the service draws one value bounded by the queue size.
        player.random = new Random(7);
        click(player.btnNextPlayer);
        assertEquals(new Random(7).nextInt(3), player.currentIndex);
        // a tap on a queue row plays it
        player.listRelated.performItemClick(null, 0, 0);
        idle();
        assertEquals("javascript:loadVideo(\"v01\");", lastJs());
    }

    @Test
    public void controlsAndNotificationChangeThePlayer() throws Exception {
        tapOfflineVideo(0);
        ready();
        // State 1 sets isPlaying and state 2 clears it; the notification's first action reads
        // "Pause" while playing.
        js.onPlayerStateChanged(1);
        idle();
        assertTrue(player.isPlaying);
        assertEquals("Pause", notification().actions[0].title.toString());
        click(player.btnPausePlay);
        assertEquals("javascript:pauseVideo();", lastJs());
        js.onPlayerStateChanged(2);
        idle();
        assertFalse(player.isPlaying);
        click(player.btnPausePlay2);
        assertEquals("javascript:playVideo();", lastJs());

        // Times arrive in seconds and the seek bars work in milliseconds: 200 s gives max 200000,
        // 30 s gives progress 30000, and 200 s shows as 3:20.
        js.onCurrentTimeChanged(30, 200);
        idle();
        assertEquals(200000, player.seekbarPlayer.getMax());
        assertEquals(30000, player.seekbarPlayer2.getProgress());
        assertEquals("3:20", player.txtTotalTime.getText().toString());
        player.seekbarPlayer.setProgress(60000);
        // Releasing the bar at 60000 ms sends seekTo(60), the position divided by 1000.
        player.onStopTrackingTouch(player.seekbarPlayer);
        assertEquals("javascript:seekTo(60)", lastJs());

        // Quality toggles between HD and SD; only the form of the setQuality command is checked,
        // not its argument.
        click(player.btnQuality);
        assertEquals("HD", player.btnQuality.getText().toString());
        assertTrue(lastJs().startsWith("javascript:setQuality(") && lastJs().endsWith(", true);"));
        click(player.btnQuality);
        assertEquals("SD", player.btnQuality.getText().toString());

        // Locking sets the flag and sends the lock-screen broadcast, which is the last one sent.
        click(player.btnLockScreen);
        assertTrue(player.screenLocked);
        assertEquals("action.floating.tube.INTENT_LOCK_SCREEN", last(shadowOf(app).getBroadcastIntents()).getAction());

        touch(MotionEvent.ACTION_DOWN, 100); // a short tap: full screen
        touch(MotionEvent.ACTION_UP, 100);
        assertTrue(player.isFullScreen);
        // A width of -1 is MATCH_PARENT; full screen also starts MainActivity.
        assertEquals(-1, player.floatingRoot.getLayoutParams().width);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, player.listRelated.getVisibility()); // the queue shows in portrait full screen
        touch(MotionEvent.ACTION_DOWN, 100); // a tap shows the controls, which hide 5 s later
        touch(MotionEvent.ACTION_UP, 100);
        // Advancing the main looper 5 s runs the delayed hide of the portrait controls while the
        // queue stays visible.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, player.controlPortrait.getVisibility());
        assertEquals(View.VISIBLE, player.listRelated.getVisibility());
        // Back leaves full screen, hides the queue and, as checked below, restores the drag width.
        click(player.btnBackPlayer);
        assertFalse(player.isFullScreen);
        assertEquals(View.GONE, player.listRelated.getVisibility());
        tapOfflineVideo(2); // the main looper goes idle: no queue scrolls while hidden
        assertEquals("javascript:loadVideo(\"v03\");", lastJs());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.floating_drag_width), player.floatingRoot.getLayoutParams().width);

        // the notification's play/pause toggles, its close closes
        js.onPlayerStateChanged(1);
        idle();
        // actions[0] toggles play and pause and actions[1] closes; closing clears the video, stops
        // the service itself and cancels the notification.
        notification().actions[0].actionIntent.send();
        idle();
        assertEquals("javascript:pauseVideo();", lastJs());
        notification().actions[1].actionIntent.send();
        idle();
        assertNull(player.currentVideo);
        assertTrue(shadowOf(player).isStoppedBySelf());
        assertNull(notification());
    }

    @Test
    public void withAutoPlayOffAVideoWaitsForThePlayButton() throws Exception {
        // commit writes at once, so the service sees auto-play off before the tap.
        player.prefs.preferences.edit().putBoolean(player.prefs.keyAutoPlay, false).commit();
        tapOfflineVideo(0);
        ready();
        // With auto-play off the first playing state is answered with stopVideo; after the play
        // button the next playing state is allowed and playVideo is sent.
        js.onPlayerStateChanged(1);
        idle();
        assertEquals("javascript:stopVideo();", lastJs());
        click(player.btnPausePlay);
        js.onPlayerStateChanged(1);
        idle();
        assertEquals("javascript:playVideo();", lastJs());
        assertTrue(player.isPlaying);
    }

    @Test
    public void closeButtonAndScreenOffDialog() throws Exception {
        tapOfflineVideo(0);
        ready();
        js.onPlayerStateChanged(1);
        idle();
        // Turning the screen off pauses a playing video and shows a dialog; its negative button
        // stores the hide-dialog preference.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("javascript:pauseVideo();", lastJs());
        AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(oops.isShowing());
        click(oops.getButton(AlertDialog.BUTTON_NEGATIVE));
        js.onPlayerStateChanged(2);
        idle();
        assertEquals("Play", notification().actions[0].title.toString());
        assertTrue(player.prefs.preferences.getBoolean(player.prefs.keyHideOopsDialog, false));

        // The close button hides the overlay and clears the video but, unlike the notification's
        // close, does not stop the service.
        click(player.btnClosePlayer);
        assertEquals(View.GONE, player.floatingView.getVisibility());
        assertNull(player.currentVideo);
        assertFalse(shadowOf(player).isStoppedBySelf());
    }

    @Test
    public void dragShowsTheTargetsAndADropAtTheBottomCloses() throws Exception {
        tapOfflineVideo(0);
        // Touch down shows ServiceFloating's drop targets; a move to y -900 selects the top one,
        // 50 selects none and 1100 the bottom one.
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(View.VISIBLE, floating.targetsView.getVisibility());
        touch(MotionEvent.ACTION_MOVE, -900);
        assertTrue(floating.targetTop.isSelected());
        touch(MotionEvent.ACTION_MOVE, 50);
        assertFalse(floating.targetTop.isSelected());
        touch(MotionEvent.ACTION_MOVE, 1100);
        assertTrue(floating.targetBottom.isSelected());
        Thread.sleep(250); // a drag, not a tap (System.currentTimeMillis)
        // A release over the bottom target hides the targets, clears the selection, leaves full
        // screen off and stops the player service.
        touch(MotionEvent.ACTION_UP, 1100);
        assertEquals(View.GONE, floating.targetsView.getVisibility());
        assertFalse(floating.targetBottom.isSelected());
        assertFalse(player.isFullScreen);
        assertTrue(shadowOf(player).isStoppedBySelf());
    }

    @Test
    public void queueRowMenuAddsFavoriteOpensAddToPlaylistAndShares() throws Exception {
        tapOfflineVideo(0);
        // Menu items 0, 1 and 2 on row 1 are picked in turn from a freshly built row and popup:
        // favorite, the add-to-playlist broadcast and the share chooser, as the asserts below
        // show.
        for (int item = 0; item < 3; item++) {
            View row = player.relatedAdapter.getView(1, null, player.listRelated);
            click(row.findViewById(R.id.btn_option));
            ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, item, item);
            idle();
        }
        assertEquals("v02", new VideoPlayerController(app).player.getFavorites().get(0).getId());
        Intent dialog = null;
        // Keeps the last matching broadcast; if none matches, dialog stays null and the next line
        // throws.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("action.playmp3.tubefree.INTENT_SHOW_DIALOG_ADD_PLAYLIST".equals(i.getAction())) dialog = i;
        }
        assertEquals("v02", ((VideoObject) dialog.getParcelableExtra("videoObject")).getId());
        // The share goes out as a chooser wrapping the send intent, whose text contains the video
        // id.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("v02"));
    }

    /**
     * Throws on an empty list.
     */
    static Intent last(java.util.List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }
}
