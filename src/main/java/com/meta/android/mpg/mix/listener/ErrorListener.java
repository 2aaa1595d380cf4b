/*
 * Receives an integer error code.
 */
package com.meta.android.mpg.mix.listener;

public interface ErrorListener {

    void onError(int code);
}
