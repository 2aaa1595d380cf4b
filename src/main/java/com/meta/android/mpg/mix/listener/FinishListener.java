/*
 * Receives the File when it finishes.
 */
package com.meta.android.mpg.mix.listener;

import java.io.File;

public interface FinishListener {

    void onFinish(File file);
}
