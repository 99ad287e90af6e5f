/*
 * Broadcast receiver that forwards each minute tick to the listener given at construction; other
 * actions and a null listener are ignored.
 */
package com.zenbefen.android.factory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每分钟的时间广播（ACTION_TIME_TICK）
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private final TimeTickListener listener;

    public TimeTickReceiver(TimeTickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system delivers ACTION_TIME_TICK only to receivers registered in code, not to ones
        // declared in the manifest.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && listener != null) {
            listener.isTimeTick();
        }
    }

    public interface TimeTickListener {
        void isTimeTick();
    }
}
