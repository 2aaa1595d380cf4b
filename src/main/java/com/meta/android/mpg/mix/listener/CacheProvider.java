/*
 * Returns an object looked up by a string name.
 */
package com.meta.android.mpg.mix.listener;

public interface CacheProvider {

    Object get(String name);
}
