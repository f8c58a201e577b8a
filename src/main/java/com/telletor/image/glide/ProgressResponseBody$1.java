/*
 * ForwardingSource that wraps a response body's source and keeps a running count of the bytes
 * read. Each time that count changes, it posts a ProgressUpdater to the main thread.
 */
package com.telletor.image.glide;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;

class ProgressResponseBody$1 extends ForwardingSource {
    /**
     * Running total. At end of stream it is overwritten with the content length, which is -1 when
     * the length is unknown. That makes progress equal total in ProgressNotifier's completion
     * check.
     */
    public long bytesRead;
    /**
     * The last count posted, used to skip reads that leave the count unchanged.
     */
    public long lastReported;

    public final ProgressResponseBody body;

    public ProgressResponseBody$1(ProgressResponseBody progressResponseBody, BufferedSource delegate) {
        super(delegate);
        this.body = progressResponseBody;
    }

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        ProgressResponseBody progressResponseBody = this.body;
        long contentLength = progressResponseBody.body.contentLength();
        // -1 marks the end of the stream
        if (read == -1) {
            this.bytesRead = contentLength;
        } else {
            this.bytesRead += read;
        }

        // Posts only when the count has changed; a zero-byte read does not repost. The updater
        // reads bytesRead when it runs, so the value it reports may already have moved past the
        // one posted here.
        if (progressResponseBody.listener != null
                && this.lastReported != bytesRead) {
            this.lastReported = bytesRead;
            ProgressResponseBody.mainHandler.post(new ProgressUpdater(this));
        }
        return read;
    }
}
