/*
 * Exercises the settings list of SettingActivity while MainActivity and PlayerServiceOnline are
 * alive beside it, checking that each choice is stored in preferences and taken up by those
 * components. choose() lays out the list, taps a row, picks an entry in the dialog it opens and
 * reads back the row's value text. Preferences point the app at a closed loopback port, so no
 * server answers; the timer test also moves the main looper's clock with idleFor.
 */
package com.callevex.videopla;

import static org.junit.Assert.*;
import static com.callevex.videopla.TestSupport.idle;
import static com.callevex.videopla.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.player.PlayerServiceOnline;
import com.callevex.videopla.ui.HomeActivity;
import com.callevex.videopla.ui.SettingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConnectionManager;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by each test before choose() is called; choose() finds the list through it.
     */
    SettingActivity settings;

    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        // no server here: requests go to a closed loopback port
        new ThemeHelper(RuntimeEnvironment.getApplication()).preferences.edit()
                .putString(ConnectionManager.KEY_SERVER_ORIGIN, "http://127.0.0.1:9").apply();
    }

    /** Taps settings row `row` and picks choice `which` in its dialog; returns the row's value text. */
    String choose(int row, int which) {
        RecyclerView rv = settings.findViewById(R.id.recycler_view);
        // An exact 1000x2000 size lays every row out at once, so child index equals row index;
        // that holds only while all rows fit without recycling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks entry which as the list item at that position; the dialog must dismiss itself
        // afterwards.
        dialog.getListView().performItemClick(null, which, which);
        idle();
        assertFalse(dialog.isShowing());
        // Laid out again so the row is rebound with its new value before the text is read.
        rv.layout(0, 0, 1000, 2000);
        return ((TextView) rv.getChildAt(row).findViewById(R.id.txt_setting_value)).getText().toString();
    }

    @Test
    public void eachRowChangesItsPreferenceAndTheScreensReact() throws Exception {
        // MainActivity stays alive but paused, so theme changes made while it is covered can be
        // checked on it.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup().pause(); // Settings covers it
        MainActivity main = mainScreen.get();
        PlayerServiceOnline player = Robolectric.buildService(PlayerServiceOnline.class).create().get();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ThemeHelper prefs = new ThemeHelper(settings);
        // Shuffle is turned on before the theme change; the shuffle button's filter is then
        // expected to carry the new accent.
        prefs.preferences.edit().putBoolean(prefs.keyShuffle, true).commit();

        assertEquals(ThemeColors.STYLES[2].name, choose(0, 2));
        // PorterDuffColorFilter compares by color and mode, so a newly built equal filter matches.
        assertEquals(new PorterDuffColorFilter(ThemeColors.STYLES[2].accentColor, PorterDuff.Mode.SRC_ATOP),
                player.btnShuffle.getColorFilter());
        assertEquals(ThemeColors.STYLES[2].accentColor, main.colorTheme.accentColor);
        assertEquals(ThemeColors.STYLES[2].accentColor, main.textTop.getTextColors()
                .getColorForState(new int[]{android.R.attr.state_selected}, 0));
        // The status bar colour is checked only once MainActivity is resumed.
        mainScreen.resume();
        assertEquals(ThemeColors.STYLES[2].statusBarColor, main.getWindow().getStatusBarColor());

        // Choice 3 on the floating-size row reads Large and stores 3; the running player's
        // floating view width follows at once.
        assertEquals("Large", choose(1, 3));
        assertEquals(3, prefs.getFloatingSize());
        assertEquals(settings.getResources().getDimensionPixelSize(R.dimen.floating_drag_width_large),
                player.floatingRoot.getLayoutParams().width);

        assertEquals("Off", choose(3, 0));
        assertFalse(prefs.isAutoPlayEnabled());

        // With row 4 Off, HomeActivity does not move on by itself: it waits for canStart, shows
        // the start button and starts MainActivity only when tapped.
        assertEquals("Off", choose(4, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.canStart);
        assertEquals(View.VISIBLE, home.startButton.getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.startButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void sleepTimerCountsDownThenClosesPlayerAndScreens() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerServiceOnline player = Robolectric.buildService(PlayerServiceOnline.class).create().get();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ThemeHelper prefs = new ThemeHelper(settings);

        assertEquals("About 5 minutes left", choose(2, 1));
        assertEquals("The app will auto close in about 5 minutes from now!", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by 3 s leaves 297000 ms: 300000 minus 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(297000, prefs.getSleepTimerMillis());

        assertEquals("Off", choose(2, 0)); // cancels: the countdown stops
        // Cancelling also reaches the already created player, whose flag drops; 3 more seconds
        // leave the stored time at 0.
        assertFalse(player.sleepTimerActive);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, prefs.getSleepTimerMillis());

        // a timer near its end, as the row would set it
        prefs.preferences.edit().putInt(prefs.keySleepTimer, 1200).putBoolean(prefs.keyAutoClose, true).apply();
        // The broadcast starts the timer from the stored values; when it ends with auto close on,
        // MainActivity finishes, the service stops itself and the close flag is cleared.
        settings.sendBroadcast(new android.content.Intent("action.playmp3.tubefree.INTENT_SLEEP_TIMER_START"));
        waitFor(main::isFinishing);
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(player).isStoppedBySelf());
        assertFalse(prefs.shouldCloseApp());
    }
}
