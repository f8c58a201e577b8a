/*
 * Holds the shared single-thread executor, so tasks submitted to it run one at a time, in
 * submission order.
 */
package com.telletor.utils.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MLog {
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class LogOptions {
    }

    public static class LogOutputPaths {
    }
}
