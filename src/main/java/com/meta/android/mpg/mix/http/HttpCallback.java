/*
 * Receives the outcome of HttpRequester.request, with one of the two methods called on the I/O
 * pool thread.
 */
package com.meta.android.mpg.mix.http;

public interface HttpCallback {

    void onSuccess(HttpResponse response);

    void onFailure(Exception e);
}
