/*
 * Decides by name whether to accept an item. ZipDownloader passes it to ZipDownloadTask.
 */
package com.meta.android.mpg.mix.listener;

public interface Filter {

    boolean accept(String name);
}
