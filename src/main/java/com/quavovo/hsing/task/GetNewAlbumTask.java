/*
 * Holds NewAlbumRunnable, the job that the album listener queues with the response JSON after a
 * code-200 reply.
 */
package com.quavovo.hsing.task;

public class GetNewAlbumTask {

    public static class NewAlbumRunnable implements Runnable {

        public final GetNewAlbumTask owner = null;

        public NewAlbumRunnable(String json) {
        }

        @Override
        public final void run() {
            // Always fails with a NullPointerException
            throw null;
        }
    }
}
