package com.meta.android.mpg.mix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    // one thread, so database and network work runs in the order it was handed in
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Shared queue: a slow task here delays every later one. Tests submit an empty task and wait
     * on it to drain what came before.
     */
    public ExecutorService io() {
        return io;
    }
}
