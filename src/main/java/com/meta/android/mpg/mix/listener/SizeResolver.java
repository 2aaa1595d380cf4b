/*
 * Maps a name to an integer.
 */
package com.meta.android.mpg.mix.listener;

public interface SizeResolver {

    int resolve(String name);
}
