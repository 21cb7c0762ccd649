/*
 * Base screen that tints the status bar from the stored theme, closes on the hardware home key,
 * and reacts to app-wide broadcasts. Those broadcasts switch fullscreen, pin or free the
 * orientation, restyle, or close the screen or the whole process. onCreate builds the ThemeHelper
 * first because applyStatusBarColor reads it, then registers a HardwareReceiver that lives until
 * onDestroy. The action receiver is registered in onCreate, dropped in onPause and rebuilt in
 * onResume, so onAction runs only while the screen is in front. onAction, toggleOrientation and
 * applyScreenFlags share the isScreen and isScreenLocked flags.
 */
package com.callevex.videopla.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.callevex.videopla.player.PlayerServiceOnline;
import com.callevex.videopla.utils.HardwareReceiver;

import unnamed.AppUtils;
import unnamed.ScreenChangeTask;
import unnamed.ThemeHelper;

@SuppressLint("LongLogTag")
public class BaseAppCompatActivity extends AppCompatActivity implements HardwareReceiver.HomeKeyListener, MyBroadcastReceiver.OnBroadcastListener {
    /**
     * Last value sent with the screen broadcast; when true, applyScreenFlags makes the window
     * fullscreen in landscape.
     */
    public boolean isScreen = false;
    public Activity activity;
    public ThemeHelper prefs;
    /**
     * Set when a lock broadcast pins the current orientation. While true, toggleOrientation only
     * shows a toast. A second lock broadcast or the back-rotate broadcast clears it.
     */
    public boolean isScreenLocked = false;
    /**
     * Non-null exactly while the action receiver is registered; registerActionReceiver checks it
     * so a second receiver is not registered.
     */
    public MyBroadcastReceiver broadcastReceiver;
    public HardwareReceiver hardwareReceiver;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation may have just changed, so the fullscreen flag is recomputed. For
        // example, with isScreen true, turning to landscape sets FLAG_FULLSCREEN and turning back
        // clears it.
        applyScreenFlags();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must be assigned before applyStatusBarColor, which reads the theme colours from it.
        prefs = new ThemeHelper(this);
        applyStatusBarColor();

        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
        registerActionReceiver();
        prefs.setAppRunning(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause dropped the receiver, so it is registered again here; right after onCreate the
        // receiver already exists and this call changes nothing.
        registerActionReceiver();
        // The colour style may have changed while another screen covered this one.
        applyStatusBarColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            // Nulling the field is what lets the next registerActionReceiver build and register a
            // fresh receiver.
            broadcastReceiver.unregisterReceiver();
            broadcastReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHomePressed() {
        // Pressing the hardware home key closes this screen rather than leaving it in the
        // background.
        finish();
    }

    @Override
    public void onRecentAppsPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The home-key receiver is released only here, so it stays active while the screen is
        // paused or stopped.
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
        if (broadcastReceiver != null) {
            broadcastReceiver.unregisterReceiver();
            broadcastReceiver = null;
        }
    }


    /**
     * Builds the filter on every call but uses it only when no receiver is held, so repeated calls
     * register at most one receiver.
     */
    public final void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_IS_SCREEN");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_SCREEN");
        intentFilter.addAction("action.floating.tube.INTENT_LOCK_SCREEN");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_FULL_SCREEN");
        intentFilter.addAction("action.playmp3.tubefree.ACTION_FORCE");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");

        if (broadcastReceiver == null) {
            broadcastReceiver = new MyBroadcastReceiver(this);
            broadcastReceiver.setListener(this);
            broadcastReceiver.registerReceiver(intentFilter);
        }
    }

    @Override
    public void onAction(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.playmp3.tubefree.INTENT_CHANGE_STATUSBAR_COLOR".equals(action)) {
            // status bar color changes are not handled here
        } else if ("action.playmp3.tubefree.INTENT_IS_SCREEN".equals(action)) {
            // A missing extra counts as false, which turns fullscreen off.
            isScreen = intent.getBooleanExtra("isScreen", false);
            applyScreenFlags();
        } else if ("action.playmp3.tubefree.INTENT_CHANGE_SCREEN".equals(action)) {
            boolean change = intent.getBooleanExtra("change", false);
            // Nothing happens unless the extra is present and true.
            if (change) {

                new ScreenChangeTask(this, this, 2000).start();

            }
        } else if ("action.floating.tube.INTENT_LOCK_SCREEN".equals(action)) {
            // Works as a toggle: the first lock broadcast pins whatever orientation is showing,
            // and the next one releases it.
            boolean lock = isScreenLocked;
            if (!lock) {
                if (!isScreenLocked) {
                    int orientation = getResources().getConfiguration().orientation;
                    int rotation = getWindowManager().getDefaultDisplay().getOrientation();

                    // Rotation 0 or 90 maps to the plain constants, and 180 or 270 to the reverse
                    // ones. For example, a display at ROTATION_270 showing landscape requests
                    // SCREEN_ORIENTATION_REVERSE_LANDSCAPE, so the picture stays where it is.
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    // Set even when no orientation was requested, for instance when the
                    // configuration orientation is neither portrait nor landscape.
                    isScreenLocked = true;
                }
            } else {
                // SCREEN_ORIENTATION_UNSPECIFIED hands the choice of orientation back to the
                // system.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                isScreenLocked = false;
            }
        } else if ("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE".equals(action)) {
            try {
                Intent serviceIntent = new Intent(getApplicationContext(), PlayerServiceOnline.class);
                // Stopping the player service comes first; any exception is only printed, so
                // finish still runs.
                stopService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if ("action.playmp3.tubefree.INTENT_SLEEP_TIMER_CLOSE_APP".equals(action)) {
            try {
                Intent serviceIntent = new Intent(getApplicationContext(), PlayerServiceOnline.class);
                stopService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if ("action.playmp3.tubefree.INTENT_BACK_ROTATE_SCREEN".equals(action)) {
            // Unlocks only when AppUtils.isRunning reports true for the receiving context.
            if (AppUtils.isRunning(context)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                isScreenLocked = false;
            }
        } else if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
            applyStatusBarColor();
        } else if ("action.playmp3.tubefree.INTENT_CHANGE_FULL_SCREEN".equals(action)) {
            toggleOrientation();
        } else if ("action.playmp3.tubefree.ACTION_FORCE".equals(action)) {
            finish();
            // finish alone would leave the process alive; System.exit(0) ends it, together with
            // every other screen in it.
            System.exit(0);
        }
    }

    /**
     * Flips between portrait and landscape unless the orientation is locked. From portrait it
     * requests landscape. From landscape it requests portrait and then unspecified, so the request
     * left in force is unspecified.
     */
    public final void toggleOrientation() {
        if (!isScreenLocked) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {

            // Uses the activity field set in onCreate, so this must not run before onCreate.
            Toast.makeText(activity, "In lock screen mode", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(23)
    public final void applyStatusBarColor() {
        Window window = getWindow();
        // The status bar colour takes effect only when the window draws system bar backgrounds and
        // translucent status is off, hence the two flag changes before setting it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(prefs.getThemeColors().statusBarColor);
    }

    public final void applyScreenFlags() {
        // Fullscreen needs both isScreen and landscape. For example, isScreen true in portrait, or
        // isScreen false in any orientation, clears the flag.
        if (isScreen) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
