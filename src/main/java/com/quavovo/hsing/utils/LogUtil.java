/*
 * Static logging front: each level method wraps its arguments in a small Runnable and posts it to
 * one single-thread executor, so callers don't wait on BuglyLog and entries are written in posting
 * order. Several methods are aliases that funnel into error or errorWithThrowable.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {

    public static HashMap tagCache;
    public static final ExecutorService executor;

    static {
        new ArrayList<>();
        // One worker thread means first-in, first-out order; a log call returns before its entry
        // is written.
        executor = Executors.newSingleThreadExecutor();
    }

    public static void post(final Runnable runnable) {
        // Any Runnable posted here shares the log thread, so a slow task delays every entry queued
        // after it.
        executor.execute(runnable);
    }


    public static void debug(final String tag, final String message) {
        post(new LogUtil$4(tag, message));
    }

    public static void info(String tag, String message) {
        post(new LogUtil$5(tag, message));
    }

    public static void warn(final String tag, final String message) {
        post(new LogUtil$6(tag, message));
    }

    public static void error(final String tag, final String message) {
        post(new LogUtil$7(tag, message));
    }

    public static void logError(String tag, String message) { error(tag, message); }

    public static void e(String tag, String message) { error(tag, message); }

    /**
     * Goes to errorWithThrowable with an empty message, so it writes at error level.
     */
    public static void d(String tag, Throwable throwable) { errorWithThrowableNoMessage(tag, throwable); }

    public static void errorWithThrowableNoMessage(final String tag, final Throwable throwable) {
        errorWithThrowable(tag, "", throwable);
    }

    public static void errorWithThrowable(final String tag, final String message, final Throwable throwable) {
        post(new LogUtil$8(tag, message, throwable));
    }

    /**
     * The reported thread is the caller, taken when the entry is queued.
     */
    public static void logThreadInfo(final String message) {
        post(new LogUtil$2(message));
    }
}
