package com.quavovo.hsing.task;

/**
 * No request is made; run only throws.
 */
public class GetSavedAlbumTask implements Runnable {

    @Override
    public final void run() {
        // Always fails with a NullPointerException
        throw null;
    }
}
