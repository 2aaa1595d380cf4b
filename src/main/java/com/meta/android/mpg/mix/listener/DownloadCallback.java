/*
 * Receives a URL and its local path when the download completes.
 */
package com.meta.android.mpg.mix.listener;

public interface DownloadCallback {

    void onComplete(String url, String path);
}
