package com.alnolix.mpos.sdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <h1>Runner</h1> The Runner singleton class is used to run generic tasks.
 * Generally deal with background threads.
 */
public class Runner {

    /**
     * This field is public and mutable, so any code can replace or clear the shared instance.
     */
    public static Runner instance = null;
    public final Executor threadPool;

    /**
     * This constructor creates a newFixedThreadPool with a fixed number of threads, 4.
     */
    public Runner() {
        // The pool holds at most four threads, and tasks beyond that wait in its unbounded queue.
        threadPool = Executors.newFixedThreadPool(4);
    }

    /**
     * This static accessor method is the global PUBLIC instance of the Runner.
     *
     * @return instance of Runner
     */
    public static synchronized Runner getInstance() {
        // This lazy initialization is synchronized, so threads calling at the same time share a
        // single Runner and its pool.
        if (instance == null) {
            instance = new Runner();
        }
        return instance;
    }

    /**
     * This method is used to start a Runnable command.
     *
     * @param command This Runnable object is used to start the command.
     */
    public void run(Runnable command) {
        // The task runs asynchronously on a pool thread, so results that need the UI should go
        // through ResponseDelegate.
        threadPool.execute(command);
    }
}
