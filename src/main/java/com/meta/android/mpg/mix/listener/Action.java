/*
 * A callback that takes no arguments and returns nothing.
 */
package com.meta.android.mpg.mix.listener;

public interface Action {

    void run();
}
