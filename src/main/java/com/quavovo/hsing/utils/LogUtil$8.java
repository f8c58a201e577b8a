/*
 * Task queued by errorWithThrowable: logs message and throwable to BuglyLog at error level, then
 * each stack frame to Logcat under the same tag.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$8 implements Runnable {
    public final String message;
    public final String tag;
    public final Throwable throwable;

    public LogUtil$8(String tag, String message, Throwable throwable) {
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The empty catch absorbs any failure, such as getStackTrace on a null throwable, so
        // nothing propagates to the executor.
        try {
            BuglyLog.e(this.tag, this.message, this.throwable);
            for (StackTraceElement stackTraceElement : this.throwable.getStackTrace()) {
                // Frames show only class and line, e.g. Foo:42.
                Log.e(this.tag, stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber());
            }
        } catch (Exception e) {
        }
    }
}
