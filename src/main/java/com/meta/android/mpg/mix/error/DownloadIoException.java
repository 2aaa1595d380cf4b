/*
 * An IOException that carries a numeric code together with either a message or a wrapped cause, so
 * failures can be told apart by code.
 */
package com.meta.android.mpg.mix.error;

import java.io.IOException;

public class DownloadIoException extends IOException {

    public final long code;

    public DownloadIoException(Throwable cause, long code) {
        super(cause);
        this.code = code;
    }

    public DownloadIoException(String message, long code) {
        super(message);
        this.code = code;
    }
}
