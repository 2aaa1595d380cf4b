/*
 * A coded error for an unusable download state, such as an unknown size.
 */
package com.meta.android.mpg.mix.error;

public class FileStateException extends DownloadIoException {

    public FileStateException(String message, long code) {
        super(message, code);
    }
}
