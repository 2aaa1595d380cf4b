/*
 * Supplies the request body text. HttpRequester calls it on every attempt and sends the result as
 * UTF-8.
 */
package com.meta.android.mpg.mix.http;

public interface BodyProvider {

    String getBody();
}
