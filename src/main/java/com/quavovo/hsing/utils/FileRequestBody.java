/*
 * Wraps another OkHttp RequestBody so that writing it reports progress. writeTo sends the wrapped
 * body's output through ByteSink, which forwards each chunk to the real sink, adds its size to
 * bytesWritten and calls onProgress on the listener. onStarted fires each time a ByteSink is
 * created, meaning once per writeTo call. The content type comes from the wrapped body, and the
 * length is cached from it.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileRequestBody extends RequestBody {
    public final RequestBody body;
    public final HttpsUtils.OnHttpsProgressListener progressListener;
    /**
     * A value of 0 means not yet read, so a body whose real length is 0 is asked again on every
     * call.
     */
    public long cachedLength;
    public interface LoadingListener{

    }

    public FileRequestBody(RequestBody body, HttpsUtils.OnHttpsProgressListener progressListener) {
        this.body = body;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        long length = 0;
        try {
            if (cachedLength == 0) {
                cachedLength = body.contentLength();
            }
            length = cachedLength;
        } catch (IOException e) {
            // An IOException from the wrapped body gives -1, OkHttp's value for an unknown length.
            length = -1;
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink;
        @SuppressWarnings("resource") Sink byteSink = new ByteSink(sink);
        bufferedSink = Okio.buffer(byteSink);
        body.writeTo(bufferedSink);
        // Okio.buffer holds bytes until it is flushed, so without this call the last part of the
        // body could stay buffered and never reach sink. The buffer is not closed, which leaves
        // the underlying sink open for OkHttp.
        bufferedSink.flush();
    }

    @SuppressWarnings("resource")
    public final class ByteSink extends ForwardingSink {
        public long bytesWritten = 0;

        public ByteSink(Sink delegate) {
            super(delegate);
            // progressListener must be non-null, because both this constructor and write call it
            // unconditionally.
            progressListener.onStarted();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // bytesWritten counts bytes passed on, so after a 3000-byte body written as 2048 then
            // 952 bytes it holds 3000; onProgress receives no values, so readers must take the
            // count from this field.
            bytesWritten += byteCount;
            contentLength();
            progressListener.onProgress();
        }
    }
}
