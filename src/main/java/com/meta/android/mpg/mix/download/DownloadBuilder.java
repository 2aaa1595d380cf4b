/*
 * Collects download settings in volatile fields and turns them into a FileDownloader through
 * build(), which checks the target file first and then parses the URL. The listener setters
 * replace a null argument with a no-op lambda, so they never install a null progress, state, error
 * or speed listener. finishListener, cache, checksum, sourceProvider and tag start out null.
 * Setters return this so calls can be chained.
 */
package com.meta.android.mpg.mix.download;

import com.meta.android.mpg.mix.api.Downloader;
import com.meta.android.mpg.mix.api.DownloaderBuilder;
import com.meta.android.mpg.mix.api.SourceProvider;
import com.meta.android.mpg.mix.cache.DownloadCache;
import com.meta.android.mpg.mix.error.DownloadIoException;
import com.meta.android.mpg.mix.error.FileStateException;
import com.meta.android.mpg.mix.error.MissingParamException;
import com.meta.android.mpg.mix.listener.DownloadCallback;
import com.meta.android.mpg.mix.listener.ErrorListener;
import com.meta.android.mpg.mix.listener.FinishListener;
import com.meta.android.mpg.mix.listener.ProgressListener;
import com.meta.android.mpg.mix.listener.SpeedListener;
import com.meta.android.mpg.mix.listener.StateListener;
import com.meta.android.mpg.mix.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class DownloadBuilder implements DownloaderBuilder {

  volatile String url = null;
  volatile int retryCount = 3;
  /**
   * The default segment length in bytes, 786432 = 768 KiB.
   */
  volatile long segmentSize = 786432L;
  volatile File saveFile = null;
  volatile long downloadedBytes = 0L;
  volatile long totalBytes = 0L;
  volatile DownloadCache cache = null;
  volatile String checksum = null;
  volatile Long timeoutMillis = null;
  /**
   * The defaults are no-op lambdas, so callers can skip registering any listener and the
   * downloader still gets a callable object.
   */
  volatile DownloadCallback downloadCallback = (url, path) -> {
  };
  volatile StateListener stateListener = (finished, success, error, bytes, file) -> {
  };
  volatile ErrorListener errorListener = (code) -> {
  };
  volatile SpeedListener speedListener = (bytes, millis) -> {
  };
  volatile FinishListener finishListener = null;
  volatile ProgressListener progressListener = (downloaded) -> {
  };
  volatile SourceProvider sourceProvider = null;
  volatile String tag = null;
  volatile int threadCount = 0;
  volatile long blockSize = 0L;

  Object lock = null;

  public DownloaderBuilder setProgressListener(ProgressListener listener) {
    progressListener = listener == null ? (downloaded) -> {
    } : listener;
    return this;
  }

  public DownloaderBuilder setStateListener(StateListener listener) {
    stateListener = listener == null ? (finished, success, error, bytes, file) -> {
    } : listener;
    return this;
  }

  public DownloaderBuilder setErrorListener(ErrorListener listener) {
    errorListener = listener == null ? (code) -> {
    } : listener;
    return this;
  }

  public DownloaderBuilder setSpeedListener(SpeedListener listener) {
    speedListener = listener == null ? (bytes, millis) -> {
    } : listener;
    return this;
  }

  /**
   * Unlike the listener setters, this one does not replace a null file; it rejects it at once with
   * code 2.
   */
  public DownloaderBuilder setSaveFile(File file) throws MissingParamException {
    if (file == null) {
      throw new MissingParamException("saveFile is null",
          2L);
    } else {
      this.saveFile = file;
      LogUtil.d("<h4xd6d> now set save file to %s src is %s", this.saveFile, this.url);
      return this;
    }
  }

  public DownloaderBuilder setUrl(String url) {
    this.url = url;
    return this;
  }

  @Override
  public Downloader build()
      throws DownloadIoException, MissingParamException, FileStateException {
    // This runs before URL parsing, so a missing or directory target is reported even when the URL
    // is also bad.
    this.checkSaveFile();
    try {
      return new FileDownloader(this, new URL(this.url),
          this.url, this.saveFile, this.totalBytes, this.retryCount,
          this.segmentSize, this.downloadedBytes, this.timeoutMillis, this.cache,
          this.checksum, this.sourceProvider, this.tag,
          this.threadCount, this.blockSize, this.downloadCallback, this.stateListener, this.errorListener,
          this.speedListener, this.finishListener, this.progressListener);
    } catch (IOException e) {
      // An IOException from building the URL or the downloader, such as a malformed address, is
      // rewrapped with code 2.
      throw new DownloadIoException(e, 2L);
    }
  }

  /**
   * Only a null path or a directory fails here. A path that does not exist yet passes, because
   * isDirectory then returns false.
   */
  void checkSaveFile() throws MissingParamException, FileStateException {
    if (this.saveFile == null) {
      throw new MissingParamException("saveFile is null",
          2L);
    } else {
      if (this.saveFile.isDirectory()) {
        throw new FileStateException("saveFile is a directory", 2L);
      }
    }
  }
}
