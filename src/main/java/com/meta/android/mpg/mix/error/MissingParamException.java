/*
 * A coded DownloadIoException subtype that is built only from a message.
 */
package com.meta.android.mpg.mix.error;

public class MissingParamException extends DownloadIoException {

    public MissingParamException(String message, long code) {
        super(message, code);
    }
}
