/*
 * Extends DownloadBuilder with the extra hooks a zip download takes: a filter, a set listener, a
 * size resolver, chunk, cache-provider and file hooks, and a runnable. It builds a ZipDownloader
 * instead of a FileDownloader. The with* methods forward to the inherited setters and return the
 * builder typed as ZipDownloaderBuilder, so a chain stays on the zip interface. Each hook is
 * private, is assigned only in the constructor and starts as a shared static no-op, so none is
 * null when build runs.
 */
package com.meta.android.mpg.mix.download;

import com.meta.android.mpg.mix.api.Downloader;
import com.meta.android.mpg.mix.api.ZipDownloaderBuilder;
import com.meta.android.mpg.mix.error.DownloadIoException;
import com.meta.android.mpg.mix.error.FileStateException;
import com.meta.android.mpg.mix.error.MissingParamException;
import com.meta.android.mpg.mix.listener.Action;
import com.meta.android.mpg.mix.listener.CacheProvider;
import com.meta.android.mpg.mix.listener.ChunkListener;
import com.meta.android.mpg.mix.listener.ErrorListener;
import com.meta.android.mpg.mix.listener.FileListener;
import com.meta.android.mpg.mix.listener.Filter;
import com.meta.android.mpg.mix.listener.ProgressListener;
import com.meta.android.mpg.mix.listener.SetListener;
import com.meta.android.mpg.mix.listener.SizeResolver;
import com.meta.android.mpg.mix.listener.SpeedListener;
import com.meta.android.mpg.mix.listener.StateListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class DownloadBuilderImpl extends DownloadBuilder implements ZipDownloaderBuilder {

  /**
   * Returns 0 for every name. In ZipDownloadTask.create, any non-negative result keeps an entry's
   * byte range, so a resolver like this keeps every entry under index 0.
   */
  private static final SizeResolver DEFAULT_SIZE_RESOLVER = (name) -> {
    return 0;
  };
  private static final ChunkListener DEFAULT_CHUNK_LISTENER = (url, start, end) -> {
  };
  private static final CacheProvider DEFAULT_CACHE_PROVIDER = (name) -> {
    return null;
  };
  private static final FileListener DEFAULT_FILE_LISTENER = (file) -> {
  };
  /**
   * Rejects every name. In ZipDownloadTask.create, a filter like this leaves the accepted-name set
   * handed to the SetListener empty.
   */
  private static final Filter DEFAULT_FILTER = (name) -> {
    return false;
  };
  private static final SetListener DEFAULT_SET_LISTENER = (names) -> {
  };
  private static final Action DEFAULT_RUNNABLE = () -> {
  };
  private volatile SizeResolver sizeResolver;
  private volatile ChunkListener chunkListener;
  private volatile CacheProvider cacheProvider;
  private volatile FileListener fileListener;
  private volatile Filter filter;
  private volatile SetListener setListener;
  private volatile Action runnable;

  /**
   * The defaults capture nothing, so one instance of each serves every builder.
   */
  public DownloadBuilderImpl() {
    this.sizeResolver = DEFAULT_SIZE_RESOLVER;
    this.chunkListener = DEFAULT_CHUNK_LISTENER;
    this.cacheProvider = DEFAULT_CACHE_PROVIDER;
    this.fileListener = DEFAULT_FILE_LISTENER;
    this.filter = DEFAULT_FILTER;
    this.setListener = DEFAULT_SET_LISTENER;
    this.runnable = DEFAULT_RUNNABLE;
  }

  /**
   * Each with* method delegates to the matching set* method, so null listeners get the same no-op
   * replacement. It then returns this as ZipDownloaderBuilder to keep the chain on the zip
   * interface.
   */
  @Override
  public ZipDownloaderBuilder withProgressListener(ProgressListener listener) {
    super.setProgressListener(listener);
    return this;
  }

  @Override
  public ZipDownloaderBuilder withStateListener(StateListener listener) {
    super.setStateListener(listener);
    return this;
  }

  @Override
  public ZipDownloaderBuilder withErrorListener(ErrorListener listener) {
    super.setErrorListener(listener);
    return this;
  }

  @Override
  public ZipDownloaderBuilder withSpeedListener(SpeedListener listener) {
    super.setSpeedListener(listener);
    return this;
  }

  @Override
  public ZipDownloaderBuilder withSaveFile(File file) throws MissingParamException {
    super.setSaveFile(file);
    return this;
  }

  @Override
  public ZipDownloaderBuilder withUrl(String url) {
    super.setUrl(url);
    return this;
  }

  /**
   * This repeats the base save-file check before parsing the URL. The zip downloader receives
   * every base setting plus the seven hooks, passed positionally in the order of its constructor.
   */
  @Override
  public Downloader build()
      throws DownloadIoException, MissingParamException, FileStateException {
    this.checkSaveFile();

    try {
      return new ZipDownloader(this, new URL(this.url),
          this.url, this.saveFile, this.totalBytes, this.retryCount,
          this.segmentSize, this.downloadedBytes, this.timeoutMillis, this.cache,
          this.checksum, this.sourceProvider, this.tag,
          this.threadCount, this.blockSize, this.filter, this.setListener,
          this.sizeResolver, this.chunkListener, this.cacheProvider,
          this.fileListener, this.downloadCallback, this.stateListener,
          this.errorListener, this.speedListener, this.finishListener, this.runnable, this.progressListener);
    } catch (IOException e) {
      // Code 5 here, against 2 in the base build, distinguishes a zip build failure from a plain
      // one.
      throw new DownloadIoException(e, 5L);
    }
  }
}
