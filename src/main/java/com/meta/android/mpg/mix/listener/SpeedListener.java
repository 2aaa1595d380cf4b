/*
 * Receives a byte count and a duration in milliseconds.
 */
package com.meta.android.mpg.mix.listener;

public interface SpeedListener {

    void onSpeed(long bytes, long millis);
}
