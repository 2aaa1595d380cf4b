/*
 * Receives a File.
 */
package com.meta.android.mpg.mix.listener;

import java.io.File;

public interface FileListener {

    void onFile(File file);
}
