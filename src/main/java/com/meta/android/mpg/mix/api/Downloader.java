package com.meta.android.mpg.mix.api;

import com.meta.android.mpg.mix.error.DownloadIoException;

/**
 * Built by DownloaderBuilder or ZipDownloaderBuilder.
 */
public interface Downloader {

    // downloads on the calling thread, resuming what an earlier run left
    void start() throws DownloadIoException;
}
