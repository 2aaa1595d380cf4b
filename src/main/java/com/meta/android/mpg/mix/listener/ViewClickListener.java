/*
 * Drops repeated clicks: a click within 500 ms of the last accepted click is ignored, and every
 * other click goes to onSingleClick.
 */
package com.meta.android.mpg.mix.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within 500 ms.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A value of zero means no click has been taken yet. Dropped clicks do not move the
        // window, so clicks at 0, 400 and 600 ms let through the ones at 0 and 600.
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
