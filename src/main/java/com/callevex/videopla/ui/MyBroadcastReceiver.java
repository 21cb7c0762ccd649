/*
 * Receiver that registers itself, as not exported, on the context it was built with and passes
 * every received intent to one listener. unregisterReceiver uses the same context, so it must
 * follow a registerReceiver call; otherwise the framework throws.
 */
package com.callevex.videopla.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class MyBroadcastReceiver extends BroadcastReceiver {
    public Context context;
    public OnBroadcastListener listener;

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }

    public void setListener(OnBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener is called are dropped.
        if (listener == null) {
            return;
        }
        listener.onAction(context, intent);
    }

    public void registerReceiver(IntentFilter intentFilter) {
        ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(this);
    }

    public interface OnBroadcastListener {
        void onAction(Context context, Intent intent);
    }
}
