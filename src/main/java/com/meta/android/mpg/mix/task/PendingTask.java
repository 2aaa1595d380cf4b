package com.meta.android.mpg.mix.task;

/**
 * A payment under way; once cancelled, its result is not delivered.
 */
public class PendingTask {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
