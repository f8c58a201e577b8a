/*
 * ResponseBody decorator that reports download progress for one URL. Length and media type are
 * delegated to the wrapped body. Its source is wrapped once in a counting ForwardingSource, and
 * progress is delivered to the listener on the main thread through ProgressUpdater.
 */
package com.telletor.image.glide;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.RealBufferedSource;

public class ProgressResponseBody extends ResponseBody {

    public final String url;
    public final InternalProgressListener listener;
    public final ResponseBody body;
    public RealBufferedSource bufferedSource;

    /**
     * Shared handler on the main looper, so every listener callback runs on the UI thread,
     * whatever thread reads the body.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface InternalProgressListener{
        /**
         * current can be -1 at end of stream when the length is unknown, because the reader copies
         * the content length into it.
         */
        void onProgress(long current, long total, String url);
    }

    public ProgressResponseBody(String url, ProgressNotifier listener, ResponseBody body) {
        this.url = url;
        this.listener = listener;
        this.body = body;
    }

    @Override
    public final long contentLength() {
        return body.contentLength();
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final BufferedSource source() {
        // The source is cached so repeated calls share one buffer and one byte count; a new
        // wrapper would start counting again from zero.
        if (bufferedSource == null) {
            bufferedSource = new RealBufferedSource(new ProgressResponseBody$1(this, body.source()));
        }
        return bufferedSource;
    }
}
