package com.meta.android.mpg.mix.api;

import com.meta.android.mpg.mix.error.DownloadIoException;

public interface Downloader {

    /**
     * Downloads on the calling thread, resuming what an earlier run left; returns when done.
     */
    void start() throws DownloadIoException;
}
