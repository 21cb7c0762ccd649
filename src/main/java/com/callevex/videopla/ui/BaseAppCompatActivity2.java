/*
 * Abstract screen base that colours the status bar from the saved theme and handles app-wide
 * broadcasts. These broadcasts switch fullscreen, pin or free the orientation, restyle the screen,
 * or close the screen or the process. onCreate creates the ThemeHelper before anything reads it,
 * then starts a HardwareReceiver kept until onDestroy, plus a broadcast receiver. The broadcast
 * receiver is dropped in onPause and rebuilt in onResume, so actions reach onAction only while the
 * screen is in front. onAction, toggleOrientation and applyScreenFlags share the isScreen and
 * isScreenLocked flags.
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
import unnamed.ScreenChangeTask2;
import unnamed.ThemeHelper;

/**
 * Abstract twin of the base screen. Its onCreate does not mark the app as running.
 */
@SuppressLint("LongLogTag")
public abstract class BaseAppCompatActivity2 extends AppCompatActivity implements HardwareReceiver.HomeKeyListener, MyBroadcastReceiver.OnBroadcastListener {
    /**
     * Holds the flag from the latest screen broadcast; applyScreenFlags goes fullscreen only when
     * it is true and the screen is in landscape.
     */
    public boolean isScreen = false;
    public Activity activity;
    public ThemeHelper prefs;
    /**
     * True while a lock broadcast has pinned the orientation. It blocks toggleOrientation, and it
     * is cleared by the next lock broadcast or by the back-rotate broadcast.
     */
    public boolean isScreenLocked = false;
    /**
     * Null whenever no action receiver is registered; registerActionReceiver relies on this to
     * register only once.
     */
    public MyBroadcastReceiver broadcastReceiver;
    public HardwareReceiver hardwareReceiver;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates fullscreen after a rotation; for example, isScreen true plus a turn into
        // landscape sets FLAG_FULLSCREEN.
        applyScreenFlags();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Needed before applyStatusBarColor, which takes the status bar colour from it.
        prefs = new ThemeHelper(this);
        applyStatusBarColor();
        // Guards against registering a second home-key receiver on the same instance.
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
        registerActionReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the receiver that onPause removed; after onCreate it already exists and nothing
        // is registered twice.
        registerActionReceiver();
        // The colour style may have changed while another screen covered this one.
        applyStatusBarColor();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            broadcastReceiver.unregisterReceiver();
            // Clearing the field lets onResume register a new receiver.
            broadcastReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are released here; the broadcast receiver may already be null if onPause
        // ran.
        if (broadcastReceiver != null) {
            broadcastReceiver.unregisterReceiver();
            broadcastReceiver = null;
        }
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
    }


    /**
     * The filter is rebuilt on each call but only applied when no receiver is held.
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

        // Only one receiver is ever registered at a time through this method.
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
            // Without the extra the flag becomes false and fullscreen is cleared.
            isScreen = intent.getBooleanExtra("isScreen", false);
            applyScreenFlags();
        } else if ("action.playmp3.tubefree.INTENT_CHANGE_SCREEN".equals(action)) {
            boolean change = intent.getBooleanExtra("change", false);
            if (change) {
                // Started only when the change extra is true.
                new ScreenChangeTask2(this, this, 2000).start();
            }
        } else if ("action.floating.tube.INTENT_LOCK_SCREEN".equals(action)) {
            // Toggle: if not yet locked, the current orientation is pinned; otherwise it is
            // released.
            boolean lock = isScreenLocked;
            if (!lock) {
                if (!isScreenLocked) {
                    int orientation = getResources().getConfiguration().orientation;
                    int rotation = getWindowManager().getDefaultDisplay().getOrientation();

                    // Rotations 0 and 90 select the plain orientation constants, and 180 and 270
                    // the reverse ones. For example, ROTATION_180 in portrait requests
                    // SCREEN_ORIENTATION_REVERSE_PORTRAIT.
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
                    // Marked locked even if neither portrait nor landscape matched and no request
                    // was made.
                    isScreenLocked = true;
                }
            } else {
                // Returns the orientation choice to the system.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                isScreenLocked = false;
            }
        } else if ("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE".equals(action)) {
            try {
                Intent serviceIntent = new Intent(getApplicationContext(), PlayerServiceOnline.class);
                // The service stop is attempted and any exception printed, so finish still
                // follows.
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
            // The lock is cleared only when AppUtils.isRunning returns true for the context passed
            // in.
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
            // Ends the whole process after finishing this screen.
            System.exit(0);
        }
    }

    /**
     * Portrait leads to a landscape request. Landscape leads to a portrait request followed by
     * unspecified, which is the one left in force. A locked screen only shows a toast.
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

            // Relies on the activity field assigned in onCreate.
            Toast.makeText(activity, "In lock screen mode", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(23)
    public final void applyStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor only shows when system bar backgrounds are drawn and the translucent
        // status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(prefs.getThemeColors().statusBarColor);
    }

    public final void applyScreenFlags() {
        // FLAG_FULLSCREEN is set only for isScreen true in landscape; every other combination
        // clears it.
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
