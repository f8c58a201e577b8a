package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$2 implements Runnable {
    public final String message;
    private final String threadName;
    private final long threadId;

    public LogUtil$2(String message) {
        this.message = message;
        this.threadName = Thread.currentThread().getName();
        this.threadId = Thread.currentThread().getId();
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Runs on the log executor, so the name and id were taken from the caller's thread when
        // this task was created.
        String name = this.threadName;
        if (name == null) {
            name = "null";
        }
        BuglyLog.i("hsing_jni", this.message + ", thread name :" + name + ", thread id : " + this.threadId);
    }
}
