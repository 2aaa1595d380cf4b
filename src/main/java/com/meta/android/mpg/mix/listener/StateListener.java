/*
 * Receives a state: finished and success flags, an error, a byte count and the file.
 */
package com.meta.android.mpg.mix.listener;

import java.io.File;

public interface StateListener {

    void onStateChanged(boolean finished, boolean success, Exception error, long bytes, File file);
}
