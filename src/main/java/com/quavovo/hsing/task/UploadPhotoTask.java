/*
 * Groups one inner Runnable class, UploadPhotoRunnable, which has no fields or constructor
 * arguments.
 */
package com.quavovo.hsing.task;

public class UploadPhotoTask {

    public class UploadPhotoRunnable implements Runnable {

        @Override
        public final void run() {
            // 数据为空，这里会抛出 NullPointerException
            new String((byte[]) null);
            throw null;
        }

    }
}
