/*
 * Turns system close-dialog broadcasts into home-key and recent-apps callbacks on a
 * HomeKeyListener. The constructor builds the filter, register and unregister attach this receiver
 * to the stored context, and onReceive maps the reason extra to one callback.
 */
package com.callevex.videopla.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HardwareReceiver extends BroadcastReceiver {
	public IntentFilter filter;
	public Context context;
	public HomeKeyListener listener;

	public HardwareReceiver(Context context) {
		this.context = context;
		this.filter = new IntentFilter();
		this.filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
	}

	public void setListener(HomeKeyListener listener) {
		this.listener = listener;
	}

	/**
	 * Calling this before register, or a second time, makes the context throw
	 * IllegalArgumentException.
	 */
	public void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// With no listener set, every broadcast is ignored.
		if (this.listener == null) {
			return;
		}
		if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			String reason = intent.getStringExtra("reason");
			if (reason == null) {
				return;
			}
			// A reason other than these two triggers no callback.
			if (reason.equals("homekey")) {
				this.listener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				this.listener.onRecentAppsPressed();
			}
		}
	}

	public void register() {
		context.registerReceiver(this, this.filter);
	}

	public interface HomeKeyListener {
		void onRecentAppsPressed();

		void onHomePressed();
	}
}
