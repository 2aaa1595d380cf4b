/*
 * Declares no methods, so it adds no behaviour by itself.
 */
package com.meta.android.mpg.mix.cache;

public interface DownloadCache {
}
