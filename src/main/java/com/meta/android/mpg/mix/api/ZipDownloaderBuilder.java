/*
 * Offers the same options as DownloaderBuilder under with-prefixed names: listeners, URL and
 * target file are chained before build returns a Downloader. Both withSaveFile and build declare
 * checked errors for missing parameters, and build also declares errors for file state and I/O.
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

public interface ZipDownloaderBuilder {

    ZipDownloaderBuilder withProgressListener(ProgressListener listener);

    ZipDownloaderBuilder withStateListener(StateListener listener);

    ZipDownloaderBuilder withErrorListener(ErrorListener listener);

    ZipDownloaderBuilder withSpeedListener(SpeedListener listener);

    ZipDownloaderBuilder withSaveFile(File file) throws MissingParamException;

    ZipDownloaderBuilder withUrl(String url);

    Downloader build() throws DownloadIoException, MissingParamException, FileStateException;
}
