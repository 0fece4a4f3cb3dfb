/*
 * Measures elapsed time from one shared static start mark, so every caller measures from the
 * latest start().
 */
package com.caltevik.utils;

/**
 * utility class to make time counting easy.
 *
 */
public class Clock {

    private static long start = 0L;

    public static void start() {
        start = System.currentTimeMillis();
    }

    public static long getTime() {
        // Before any start() call, start is 0 and this returns the milliseconds since the epoch.
        return System.currentTimeMillis() - start;
    }

    public static String getTimeString() {
        // Whole minutes, rounded down: 119999 ms gives "1 m".
        return (getTime()/(1000*60)) + " m";
    }
}
