/*
 * Runs search commands one at a time on a single background thread held by the class. Starting a
 * command first tells the previous one to stop. An executor cleared by shutdown() is recreated on
 * the next start or stop.
 */
package com.caltevik.jed.view.search;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandExecuter {

    private static ExecutorService calcExecutor =
        Executors.newSingleThreadExecutor();

    private static PerformCommand performSearch;

    public synchronized static void start(PerformCommand command) {
        // stop() calls init() first, so a start after shutdown() still has an executor to submit
        // to.
        stop();
        performSearch = command;
        calcExecutor.submit(performSearch);
    }

    public synchronized static void stop() {
        init();
        if (performSearch != null) {
            performSearch.stopSearch();
        }
    }

    /**
     * Init the calculation unit. Recreates the executor if it was shut
     * down.
     */
    public synchronized static void init() {
        if (calcExecutor == null) {
            calcExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Interrupts thread execution by shutting down the executor.
     */
    public synchronized static void shutdown() {
        if (calcExecutor != null) {
            calcExecutor.shutdownNow();
            calcExecutor = null;
        }
    }
}
