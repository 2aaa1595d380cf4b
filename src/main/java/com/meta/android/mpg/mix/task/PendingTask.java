/*
 * A cancel flag that one thread sets and another polls; volatile makes the write visible without
 * locking.
 */
package com.meta.android.mpg.mix.task;

public class PendingTask {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
