/*
 * Receives the number of bytes downloaded so far.
 */
package com.meta.android.mpg.mix.listener;

public interface ProgressListener {

    void onProgress(long downloaded);
}
