/*
 * Receives a URL together with a start and end position.
 */
package com.meta.android.mpg.mix.listener;

public interface ChunkListener {

    void onChunk(String url, long start, long end);
}
