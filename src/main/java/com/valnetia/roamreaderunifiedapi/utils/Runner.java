package com.valnetia.roamreaderunifiedapi.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Represents an object that executes submitted tasks in the background.
 *
 * A shared instance can be accessed using the {@link #getInstance()} method.
 */
public class Runner {

    /**
     * Represents the shared instance of the Runner class.
     */
    public static Runner instance;

    /**
     * Represents the instance of the Executor class utilized to execute tasks in the background.
     */
    public final Executor executor;

    /**
     * Initializes an instance of the Runner class.
     */
    public Runner() {
        // With one worker thread, tasks run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the shared instance of the Runner class.
     *
     * @return The {@code Runner} instance.
     */
    public static synchronized Runner getInstance() {
        if (instance == null) {
            instance = new Runner();
        }

        return instance;
    }

    public void run(Runnable runnable) {
        // Returns at once. The runnable runs later on the worker thread, after every task
        // submitted before it.
        executor.execute(runnable);
    }
}
