package com.parse;

import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;

/**
 * Parse keeps static state while Robolectric creates the application anew for every test, so each
 * test ends by clearing it; otherwise the next Parse.initialize fails.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        Parse.disableLocalDatastore();
    }

    /**
     * How many tasks Parse's pools (requests, the work around them, and retry delays) have ended, or
     * -1 while one is queued or running. A task that one thread hands to another can be missed for a
     * moment, so a caller looks twice.
     */
    public static long finishedTasks() {
        long finished = 0;
        for (ThreadPoolExecutor pool : new ThreadPoolExecutor[] {(ThreadPoolExecutor) ParseRequest.NETWORK_EXECUTOR,
                (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR, (ThreadPoolExecutor) ParseExecutors.scheduled()}) {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return -1;
            finished += pool.getCompletedTaskCount();
        }
        return finished;
    }
}
