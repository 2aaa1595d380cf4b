/*
 * Reports an asynchronous result either as data or as an error code with a message.
 */
package com.meta.android.mpg.mix.callback;

public interface DataCallback<T> {

    void onSuccess(T data);

    void onError(int code, String message);
}
