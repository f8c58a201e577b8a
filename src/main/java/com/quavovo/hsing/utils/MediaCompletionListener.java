/*
 * When playback completes, passes a one-element array holding null to FileUtil.closeable.
 */
package com.quavovo.hsing.utils;

import android.media.MediaPlayer;

import java.io.Closeable;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		FileUtil.closeable(new Closeable[]{null});
	}
}
