/*
 * A coded error for failed local file access, as thrown by SegmentPlan.prepare.
 */
package com.meta.android.mpg.mix.error;

public class FileAccessException extends DownloadIoException {

    public FileAccessException(String message, long code) {
        super(message, code);
    }
}
