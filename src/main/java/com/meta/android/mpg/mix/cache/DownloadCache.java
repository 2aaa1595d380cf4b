package com.meta.android.mpg.mix.cache;

/**
 * A cache of downloaded files; none is set by the builders.
 */
public interface DownloadCache {
}
