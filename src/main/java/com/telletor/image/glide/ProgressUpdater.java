/*
 * Runnable posted to the main thread that forwards the reader's current byte count, the content
 * length and the URL to the body's listener.
 */
package com.telletor.image.glide;

public final class ProgressUpdater implements Runnable {

	public final ProgressResponseBody$1 reader;

	public ProgressUpdater(
			ProgressResponseBody$1 reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		reader.body.listener.onProgress(reader.bytesRead, reader.body.contentLength(), reader.body.url);
	}
}
