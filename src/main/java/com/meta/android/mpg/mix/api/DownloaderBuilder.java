/*
 * Collects a download's listeners, URL and target file through chained setters, then build creates
 * the Downloader. build can fail with I/O, missing-parameter or file-state errors, and setSaveFile
 * may already reject its argument with MissingParamException.
 */
package com.meta.android.mpg.mix.api;

import com.meta.android.mpg.mix.error.DownloadIoException;
import com.meta.android.mpg.mix.error.FileStateException;
import com.meta.android.mpg.mix.error.MissingParamException;
import com.meta.android.mpg.mix.listener.ErrorListener;
import com.meta.android.mpg.mix.listener.ProgressListener;
import com.meta.android.mpg.mix.listener.SpeedListener;
import com.meta.android.mpg.mix.listener.StateListener;

import java.io.File;

public interface DownloaderBuilder {

    DownloaderBuilder setProgressListener(ProgressListener listener);

    DownloaderBuilder setStateListener(StateListener listener);

    DownloaderBuilder setErrorListener(ErrorListener listener);

    DownloaderBuilder setSpeedListener(SpeedListener listener);

    DownloaderBuilder setSaveFile(File file) throws MissingParamException;

    DownloaderBuilder setUrl(String url);

    Downloader build() throws DownloadIoException, MissingParamException, FileStateException;
}
