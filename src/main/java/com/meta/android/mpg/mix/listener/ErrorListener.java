package com.meta.android.mpg.mix.listener;

/** An HTTP status, or -1 when no answer came. */
public interface ErrorListener {

    void onError(int code);
}
