/*
 * Keeps a full-screen overlay window that ignores touches and holds a top target and a bottom
 * target for the floating player. onCreate inflates the layout, adds it hidden to the window
 * manager and registers a receiver. Broadcasts then show or hide the overlay and select or
 * deselect each target while the player is dragged. onDestroy undoes both steps, so the receiver
 * and the view live exactly as long as the service.
 */
package com.callevex.videopla.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.callevex.videopla.R;

/**
 * The drag targets of the floating player: full screen at the top, close at the bottom. They show
 * while PlayerServiceOnline's player is dragged and light up while it is over them.
 */
public class ServiceFloating extends Service {
    public WindowManager windowManager;
    public View targetsView, targetTop, targetBottom;

    /**
     * Each action maps to one visual change, and unknown actions do nothing. Hiding also clears
     * both selections, so the next drag starts with no target lit.
     */
    public BroadcastReceiver targetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.playmp3.tubefree.INTENT_SHOW_DELETE_FLOATING".equals(action)) {
                targetsView.setVisibility(View.VISIBLE);
            } else if ("action.playmp3.tubefree.INTENT_HIDDEN_DELETE_FLOATING".equals(action)) {
                targetsView.setVisibility(View.GONE);
                targetTop.setSelected(false);
                targetBottom.setSelected(false);
            } else if ("action.playmp3.tubefree.INTENT_MOVE_TO_FLOATING_TOP".equals(action)) {
                targetTop.setSelected(true);
            } else if ("action.playmp3.tubefree.INTENT_REMOVE_TO_FLOATING_TOP".equals(action)) {
                targetTop.setSelected(false);
            } else if ("action.playmp3.tubefree.INTENT_MOVE_TO_FLOATING_BOTTOM".equals(action)) {
                targetBottom.setSelected(true);
            } else if ("action.playmp3.tubefree.INTENT_REMOVE_TO_FLOATING_BOTTOM".equals(action)) {
                targetBottom.setSelected(false);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: returning null refuses any bind request.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        targetsView = LayoutInflater.from(this).inflate(R.layout.floating_targets, null);
        targetTop = targetsView.findViewById(R.id.img_target_top);
        targetBottom = targetsView.findViewById(R.id.img_target_bottom);
        // The overlay starts hidden; only the show broadcast makes the targets appear.
        targetsView.setVisibility(View.GONE);
        // Overlay windows use TYPE_PHONE before Android 8.0 and TYPE_APPLICATION_OVERLAY from 8.0
        // on, where apps may no longer add the older type. Either type needs the
        // draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // the targets never take touches: the player above them is dragged
        windowManager.addView(targetsView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT));
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.playmp3.tubefree.INTENT_SHOW_DELETE_FLOATING");
        filter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_DELETE_FLOATING");
        filter.addAction("action.playmp3.tubefree.INTENT_MOVE_TO_FLOATING_TOP");
        filter.addAction("action.playmp3.tubefree.INTENT_REMOVE_TO_FLOATING_TOP");
        filter.addAction("action.playmp3.tubefree.INTENT_MOVE_TO_FLOATING_BOTTOM");
        filter.addAction("action.playmp3.tubefree.INTENT_REMOVE_TO_FLOATING_BOTTOM");
        // The receiver is registered only after the views exist, because every branch of it
        // dereferences targetsView or a target.
        registerReceiver(targetReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate. Skipping either would leak the receiver or
        // leave the overlay on screen after the service ends.
        unregisterReceiver(targetReceiver);
        windowManager.removeView(targetsView);
    }
}
