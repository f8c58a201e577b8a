package com.ElvoTra.AudioProcess;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

/**
 * Lint's NewApi check is suppressed for this whole class, so API level checks are left to the
 * caller.
 */
@SuppressLint("NewApi")
public class AACDecoding extends Thread {

    @Override
    public void run() {

        MediaCodec.BufferInfo localBufferInfo = new MediaCodec.BufferInfo();
        long timeusStart = System.currentTimeMillis();

        // Decoding is not implemented: the thread always fails with a NullPointerException.
        throw null;
    }
}
