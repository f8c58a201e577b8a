package com.telletor.image.glide;

import android.text.TextUtils;

import com.telletor.image.OnProgressListener;

public final class ProgressNotifier implements ProgressResponseBody.InternalProgressListener {

    @Override
	public final void onProgress(long progress, long total, String url) {
		final OnProgressListener progressListener = ProgressManager
				.getListener(url);
		if (progressListener == null) {
			return;
		}
		// 回调主线程
		progressListener.onProgress();

		// Once progress reaches the total, or the stream ends while the total is unknown (both -1),
		// the listener is removed and later reads for this URL no longer reach it.
		if (total >= 0 ? progress >= total : progress == total) {
			if (!TextUtils.isEmpty(url)) {
				ProgressManager.listeners.remove(url);
			}
		}
	}
}
